/*
 * Shows the closing screen of a coin game. It reads the coins earned from the fragment arguments
 * and counts the unspent coins from boolean preferences, then lays both out as rows of coin
 * images. A talking-girl frame animation plays with a voice clip; when the clip ends, a board
 * appears with three totals, one of them correct. A correct pick, or two wrong picks, goes through
 * CheckUserChoice to confetti and/or the play-again and exit buttons. Playback uses shared statics
 * from CommonMethods, while mIsVoiceCompleted, mIsAnimationRunning and isOnPaused let onPause and
 * onResume restart the clip and animation. Exit loads an interstitial ad; dismissing it or an ad
 * error closes the app.
 */
package com.dortavik.money.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

import static com.dortavik.money.util.CommonMethods.*;

public class BowlingCoinWonFragment extends Fragment implements OnClickListener, InterstitialAdListener {
	/**
	 * Earned pennies plus unspent pennies; the board tagged true shows this number.
	 */
	private int mCorrectPennies;
	private TextView mTvBoard1, mTvBoard2, mTvBoard3;
	/**
	 * mWrongTryCount counts wrong board taps, and reaching 2 locks every board; mPausedPosition is
	 * the voice clip position saved in onPause; mOptions and mOptions1 are the offsets for the two
	 * wrong totals.
	 */
	private int mWrongTryCount = 0,  mPausedPosition = 0, mOptions, mOptions1
	, mPennyCoinEarnCount, mNickelCoinEarnCount
	, mDimenCoinEarnCount, mQuarterCoinEarnCount;
	private FasterAnimationsContainer mSequenceAnimation;
	/**
	 * mIsVoiceCompleted is false while a voice clip is pending, and it decides whether onPause
	 * saves the clip position or stops the player, and whether onResume restarts the clip.
	 */
	private boolean isOnPaused, mIsVoiceCompleted = false, mIsAnimationRunning = false;
	private ImageView mIvPlayAgain, mIvExit, mIvGirl, mIvBackGround;
	private InterstitialAd interstitialAd;
	private PercentRelativeLayout mPrlMainBoard, mPrlPopers;
	private LinearLayout mLlSpendCoinPenny, mLlSpendCoinNickel, mLlSpendCoinDimen, mLlSpendCoinQuarter,
	mLlEarnCoinPenny, mLlEarnCoinNickel, mLlEarnCoinDimen, mLlEarnCoinQuarter;
	private int[] girlSequenceRes;
	private View mPrlRootView, mLayout;
	private Random mRandom;
	/**
	 * Sixteen popper drawables; mPopersAnimation picks one at random for each falling piece.
	 */
	private int[] mPoperImages = {R.drawable.popers_1, R.drawable.popers_2, R.drawable.popers_3, R.drawable.popers_4
			, R.drawable.popers_5, R.drawable.popers_6, R.drawable.popers_7, R.drawable.popers_8, R.drawable.popers_9
			, R.drawable.popers_10, R.drawable.popers_11, R.drawable.popers_12, R.drawable.popers_13
			, R.drawable.popers_14, R.drawable.popers_15, R.drawable.popers_16};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// getArguments must be non-null; Bundle.getInt returns 0 for a missing key, so that earn
		// row gets no coins.
		mPennyCoinEarnCount = getArguments().getInt("pennyCoin");
		mNickelCoinEarnCount = getArguments().getInt("nickelCoin");
		mDimenCoinEarnCount = getArguments().getInt("dimenCoin");
		mQuarterCoinEarnCount = getArguments().getInt("quarterCoin");
		// Cleared so that onPause pauses background music instead of clearing the view cache,
		// until play again sets it.
		mActivityCalling = false;
		mLayout = inflater.inflate(R.layout.lastpage, container, false);
		final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
		CommonMethods.setLogEvent(firebaseAnalytics, "Pingu Spin Final screen", BowlingCoinWonFragment.class.getSimpleName(), BowlingCoinWonFragment.class.hashCode());
		return mLayout;
	}

	@Override
	public void onDestroyView() {
		// FullScreenAds creates the ad in onViewCreated, so it can still be null here; destroy
		// releases it with the view.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		super.onDestroyView();
		mLayout = null;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must run first, because every later step uses the views it looks up.
		init(view);
		FullScreenAds();

		mRandom = new Random();

		CommonMethods.overrideFonts(getActivity(), view.findViewById(R.id.rlMainBoardLayout));
		// Each coin kind has a fixed number of boolean preference slots (15, 10, 5 and 3).
		// resetShopStatus uses the same counts, so the two places must stay in step.
		int pennyLeft = getCoinsLeftCount("Penny_", 15);
		int nickelLeft = getCoinsLeftCount("Nickel_", 10);
		int dimenLeft = getCoinsLeftCount("Dimen_", 5);
		int quarterLeft = getCoinsLeftCount("Quarter_", 3);

		//for spent coins
		mLlSpendCoinPenny.setWeightSum(pennyLeft);
		mLlSpendCoinNickel.setWeightSum(nickelLeft);
		mLlSpendCoinDimen.setWeightSum(5);
		mLlSpendCoinQuarter.setWeightSum(4);
		//for earned coins
		mLlEarnCoinPenny.setWeightSum(mPennyCoinEarnCount);
		mLlEarnCoinNickel.setWeightSum(mNickelCoinEarnCount);
		mLlEarnCoinDimen.setWeightSum(6);
		mLlEarnCoinQuarter.setWeightSum(4);

		// For example, 4 earned pennies and 8 unspent give 12, the correct answer on the board.
		mCorrectPennies = mPennyCoinEarnCount+pennyLeft;
		//add coin in spend coin layout
		addCoin(mLlSpendCoinPenny, R.drawable.coin_penny, pennyLeft);
		addCoin(mLlSpendCoinNickel, R.drawable.coin_nickel, nickelLeft);
		addCoin(mLlSpendCoinDimen, R.drawable.coin_dimen, dimenLeft);
		addCoin(mLlSpendCoinQuarter, R.drawable.coin_quarter, quarterLeft);
		//add coin in earn coin layout
		addCoin(mLlEarnCoinPenny, R.drawable.coin_penny, mPennyCoinEarnCount);
		addCoin(mLlEarnCoinNickel, R.drawable.coin_nickel, mNickelCoinEarnCount);
		addCoin(mLlEarnCoinDimen, R.drawable.coin_dimen, mDimenCoinEarnCount);
		addCoin(mLlEarnCoinQuarter, R.drawable.coin_quarter, mQuarterCoinEarnCount);

		// mOptions is 1 to 4 and mOptions1 is 5 to 9, so neither offset is zero, the two wrong
		// boards never match, and no wrong board shows the correct total. For 12 pennies with
		// offsets 3 and 7, case 0 shows 12, 19 and 9.
		mOptions = new Random().nextInt(4) + 1;
		mOptions1 = new Random().nextInt(5) + 5;

		// Picks which of the three boards holds the correct total; the Boolean tags mark it, and
		// showResult reads them on tap.
		int tvRandomNo = new Random().nextInt(3);
		switch (tvRandomNo) {

			case 0:
				mTvBoard1.setText("" + (mCorrectPennies));
				mTvBoard2.setText("" + (mCorrectPennies + mOptions1));
				mTvBoard3.setText("" + (mCorrectPennies - mOptions));


				mTvBoard1.setTag(true);
				mTvBoard2.setTag(false);
				mTvBoard3.setTag(false);
				break;

			case 1:
				mTvBoard2.setText("" + (mCorrectPennies));
				mTvBoard1.setText("" + (mCorrectPennies + mOptions1));
				mTvBoard3.setText("" + (mCorrectPennies + mOptions));

				mTvBoard1.setTag(false);
				mTvBoard2.setTag(true);
				mTvBoard3.setTag(false);
				break;
			// Case 2 has no break and falls into default, which only breaks.
			case 2:
				mTvBoard3.setText("" + (mCorrectPennies));
				mTvBoard1.setText("" + (mCorrectPennies + mOptions1));
				mTvBoard2.setText("" + (mCorrectPennies + mOptions));

				mTvBoard1.setTag(false);
				mTvBoard2.setTag(false);
				mTvBoard3.setTag(true);
			default:
				break;
		}


		mTvBoard1.setOnClickListener(this);
		mTvBoard2.setOnClickListener(this);
		mTvBoard3.setOnClickListener(this);
		mIvPlayAgain.setOnClickListener(this);
		mIvExit.setOnClickListener(this);
		mIvGirl.setImageResource(R.drawable.girl_mouth_0);
		girlSpeech();
		storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "finishedAllLevel", true);
		// Runs last because it rewrites the coin flags that getCoinsLeftCount read above.
		resetShopStatus();
	}

	private void init(View view) {
		mIvGirl = (ImageView) view.findViewById(R.id.iv_Rhea);
		mLlSpendCoinPenny =  (LinearLayout) view.findViewById(R.id.llSpendCoinPenny);
		mLlSpendCoinNickel =  (LinearLayout) view.findViewById(R.id.llSpendCoinNickel);
		mLlSpendCoinDimen =  (LinearLayout) view.findViewById(R.id.llSpendCoinDimen);
		mLlSpendCoinQuarter =  (LinearLayout) view.findViewById(R.id.llSpendCoinQuarter);

		mLlEarnCoinPenny =  (LinearLayout) view.findViewById(R.id.llEarnCoinPenny);
		mLlEarnCoinNickel =  (LinearLayout) view.findViewById(R.id.llEarnCoinNickel);
		mLlEarnCoinDimen =  (LinearLayout) view.findViewById(R.id.llEarnCoinDimen);
		mLlEarnCoinQuarter =  (LinearLayout) view.findViewById(R.id.llEarnCoinQuarter);

		mPrlMainBoard = (PercentRelativeLayout) view.findViewById(R.id.rlMainBoardLayout);
		mPrlPopers = (PercentRelativeLayout) view.findViewById(R.id.prlPopers);

		mTvBoard1 = (TextView) view.findViewById(R.id.tv_Board1);
		mTvBoard2 = (TextView) view.findViewById(R.id.tv_Board2);
		mTvBoard3 = (TextView) view.findViewById(R.id.tv_Board3);

		mIvPlayAgain = (ImageView) view.findViewById(R.id.ivPlayAgain);
		mIvExit = (ImageView) view.findViewById(R.id.ivExit);
		mIvBackGround = (ImageView) view.findViewById(R.id.ivBackground);

		mPrlRootView = view.findViewById(R.id.rlRootLastPage);
	}

	/**
	 * Fills a 69-slot frame array from the girl_mouth_ images through loadSequenceImagesReverse
	 * and plays it while the opening voice clip sounds; when the clip ends, the animation stops
	 * and the board opens.
	 */
	private void girlSpeech() {
		//girl first animation
		girlSequenceRes = new int[69];
		loadSequenceImagesReverse(getActivity(), girlSequenceRes, "girl_mouth_", 35);
		mSequenceAnimation = FasterAnimationsContainer.getInstance(mIvGirl, getActivity());
		mSequenceAnimation.addAllFrames(girlSequenceRes, 60);
		mSequenceAnimation.start();
		setSound(R.raw.spendandearnmoney, getActivity(), "sound");
		// setSound must leave mMediaPlayer non-null for this listener to attach.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mSequenceAnimation.stop();
				mIsVoiceCompleted = true;
				mIsAnimationRunning = false;

				stopMediaPlayer();
				ShowinGainedCoins();
			}
		});

		// Each frame change marks the animation as running with the voice unfinished, so a pause
		// and resume restarts it.
		mSequenceAnimation.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {

			@Override
			public void onAnimationFrameChanged(int index) {
				mIsVoiceCompleted = false;
				mIsAnimationRunning = true;
			}
		});
	}

	/**
	 * Adds childCount coin images, each zero-width with weight 1, so when the row's weightSum
	 * equals the count they share its width evenly; a count of zero or less adds nothing.
	 */
	private void addCoin(LinearLayout linearLayout, int src, int childCount) {

		for (int i = 0; i < childCount; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			lp.setMargins(3, 0, 0, 0);
			ImageView coin = new ImageView(getActivity());
			coin.setLayoutParams(lp);

			coin.setImageResource(src);
			linearLayout.addView(coin);
		}
	}

	/**
	 * Reveals the board and plays the totals clip; until that clip ends, mIsVoiceCompleted stays
	 * false so a pause saves its position.
	 */
	private void ShowinGainedCoins() {

		mPrlMainBoard.setVisibility(View.VISIBLE);
		setSound(R.raw.pennistotal, getActivity(), "sound");
		mIsVoiceCompleted = false;
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mIsVoiceCompleted = true;
				stopMediaPlayer();
				// Drops the shared player reference once the totals clip has finished.
				mMediaPlayer = null;
			}
		});

	}

	/**
	 * Runs after the correct-answer clip or after the second wrong clip. With two wrong tries it
	 * goes straight to the buttons; otherwise it plays confetti and bobs the girl 100 px down and
	 * back every 700 ms until the buttons clear it. In both cases the board is emptied and hidden
	 * so it cannot be tapped again.
	 */
	private void CheckUserChoice() {
		if (mWrongTryCount == 2) {
			mIvBackGround.setImageResource(R.drawable.kids_carnival);
			showPlayAgainAndExit();
		} else {
			mPopersAnimation();
			mIvBackGround.setImageResource(R.drawable.kids_carnival);
			mIvGirl.setImageResource(R.drawable.girl_final);
			Animation translate = new TranslateAnimation(0, 0, 0, 100);
			translate.setDuration(700);
			translate.setRepeatCount(Animation.INFINITE);
			translate.setRepeatMode(Animation.REVERSE);
			translate.setInterpolator(new LinearInterpolator());
			mIvGirl.startAnimation(translate);
		}
		mPrlMainBoard.removeAllViews();
		mPrlMainBoard.setVisibility(View.GONE);
	}

	private void showPlayAgainAndExit() {
		mIvPlayAgain.setVisibility(View.VISIBLE);
		mIvExit.setVisibility(View.VISIBLE);
		mIvGirl.clearAnimation();
		mIvGirl.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Stops any clip still playing so the tap's own sound starts fresh.
		stopMediaPlayer();
		switch (view.getId()) {
			case R.id.tv_Board1:
				showResult(view);
				break;
			case R.id.tv_Board2:
				//select correct word
				showResult(view);
				break;
			case R.id.tv_Board3:
				//select correct word
				showResult(view);
				break;

			// Resets shop progress and sets mActivityCalling so that onPause clears the view cache
			// instead of pausing music, then switches to the menu.
			case R.id.ivPlayAgain:
				mIsVoiceCompleted = true;
				resetShopStatus();
				mActivityCalling = true;
				if (getActivity() != null) {
					mAfterCompletedLevel = true;
					Fragment mFragment;

					mFragment = new MenuScreenFragment();
					switchFragment(getActivity(), mFragment, "MenuScreenFragment");
				}
				break;

			// Stops both players; loading the ad leads to onAdLoaded showing it, and to closeApp
			// on dismissal or error.
			case R.id.ivExit:
				stopBgmPlayer();
				stopMediaPlayer();
				mBgmMediaPlayer = null;
				mIsVoiceCompleted = true;
				interstitialAd.loadAd();
				break;

			default:
				break;
		}
	}

	private void FullScreenAds() {
		AdSettings.addTestDevice("8b113ea73c1409cecff810159fff80f0");
		interstitialAd = new InterstitialAd(getActivity(), getString(R.string.facebook_add_id));
		// Set the listener for the ad
		interstitialAd.setAdListener(this);
	}

	/**
	 * A true tag highlights the board, locks all three, and lets voiceCompletedListener run
	 * CheckUserChoice after the clip. A wrong tap disables only that board and counts it, so the
	 * first miss leaves two boards open; the second miss locks all of them and calls
	 * CheckUserChoice once the oh_no clip ends.
	 */
	private void showResult(View view) {
		if ((Boolean) view.getTag()) {

			view.setBackgroundResource(R.drawable.board_highlight);
			setSound(R.raw.that_correct, getActivity(), "sound");
			mMediaPlayer.setOnCompletionListener(voiceCompletedListener);
			mTvBoard1.setEnabled(false);
			mTvBoard2.setEnabled(false);
			mTvBoard3.setEnabled(false);

		} else {
			view.setBackgroundResource(R.drawable.board_disable);
			view.setEnabled(false);
			mWrongTryCount++;
			setSound(R.raw.oh_no, getActivity(), "sound");
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mIsVoiceCompleted = true;
					stopMediaPlayer();
					if (mWrongTryCount == 2)
						CheckUserChoice();
				}
			});
			if (mWrongTryCount == 2) {
				mTvBoard2.setEnabled(false);
				mTvBoard1.setEnabled(false);
				mTvBoard3.setEnabled(false);
			}
		}
		// Set after either branch so that a pause during the new clip saves its position.
		mIsVoiceCompleted = false;
	}

	/**
	 * Shared completion handler for the correct-answer clip; it moves on to the celebration
	 * through CheckUserChoice.
	 */
	private final MediaPlayer.OnCompletionListener voiceCompletedListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			mIsVoiceCompleted = true;
			stopMediaPlayer();
			CheckUserChoice();
		}
	};

	/**
	 * Reads keys coinName+0 to coinName+(length-1) and counts those stored as false; missing
	 * (null) or true keys are not counted. For example, if Penny_0 to Penny_14 hold three false
	 * values, the result is 3.
	 */
	private int getCoinsLeftCount(String coinName, int length) {
		int coinLeftCount = 0;
		for (int i = 0; i < length; i++) {
			Boolean isCoinUsed = (Boolean) getValueFromPreference(getActivity(), BOOLEAN_PREFERENCE, coinName + i);
			if (isCoinUsed != null) {
				if (!isCoinUsed) {
					coinLeftCount++;
				}
			}
		}
		return coinLeftCount;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The clip is resumed only when the pause came mid-clip; it seeks back to the position
		// saved in onPause, and the frame animation restarts only if it was running.
		if (isOnPaused && !mIsVoiceCompleted) {
			mMediaPlayer.seekTo(mPausedPosition);
			mMediaPlayer.start();
			if (mIsAnimationRunning) {
				mSequenceAnimation.start();
			}
		}
		if (isOnPaused) {
			resumeBgmPlayer(getActivity());
		}
		isOnPaused = false;
	}


	@Override
	public void onPause() {
		super.onPause();

		// While a clip is pending, this keeps its position for onResume; otherwise the player is
		// stopped.
		if (!mIsVoiceCompleted) {
			mPausedPosition = getPausePostion();
			mSequenceAnimation.stop();
		} else {
			stopMediaPlayer();
		}
		if (!mActivityCalling) {
			pauseBgmPlayer();
		} else {
			clearFragmentCache(mPrlRootView);
		}

		isOnPaused = true;
	}

	/**
	 * Drops 30 poppers from 100 px above to the screen height, each drifting sideways by up to a
	 * fifth of the screen width, lasting 1000 to 2499 ms, and starting after a delay that grows by
	 * 30 per piece. For example, the first piece waits 50 to 99 ms and the second 80 to 159 ms.
	 */
	private void mPopersAnimation() {
		if (!isOnPaused) {
			setSound(R.raw.yeah_completed, getActivity(), "sound");
		} else {
			setSound(R.raw.yeah_completed, getActivity(), "sounds");
		}
		mIsVoiceCompleted = false;
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mIsVoiceCompleted = true;
				stopMediaPlayer();
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mPrlPopers.setVisibility(View.VISIBLE);
		int offset = 50;
		for (int i = 0; i < 30; i++) {
			Animation translate = new TranslateAnimation(0, mRandom.nextInt(metrics.widthPixels / 5), -100, metrics.heightPixels);
			translate.setFillAfter(true);
			int duration = mRandom.nextInt(1500) + 1000;
			// The final piece gets a fixed 2500 ms and carries the listener that ends the
			// celebration.
			if (i == 29) {
				translate.setDuration(2500);
			} else {
				translate.setDuration(duration);
			}
			translate.setStartOffset(mRandom.nextInt(offset) + offset);

			offset += 30;
			ImageView view = new ImageView(getActivity());
			mPrlPopers.addView(view);

			// addView has already given the image PercentRelativeLayout params, so the cast holds.
			PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) view.getLayoutParams();
			PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
			info.heightPercent = 0.06f;
			info.widthPercent = 0.07f;
			// The left margin is a random 0 to 79 percent of the layer's width.
			info.leftMarginPercent = mRandom.nextInt(80) / 100f;
			view.setLayoutParams(params);
			view.setImageResource(mPoperImages[mRandom.nextInt(mPoperImages.length)]);

			view.startAnimation(translate);
			if (i == 29) {
				translate.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// When the final piece ends, the buttons appear and the popper layer
						// hides.
						showPlayAgainAndExit();

						mPrlPopers.setVisibility(View.GONE);
						Handler handler = new Handler();
						// Posted so the views are removed after this animation callback returns,
						// not during it.
						handler.post(new Runnable() {
							@Override
							public void run() {
								mPrlPopers.removeAllViews();
							}
						});
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
			}
		}
	}


	/**
	 * Clears coin usage for the same prefixes and counts that onViewCreated reads, zeroes the five
	 * shop timers both in the statics and in preferences, and sets the four shop flags to true.
	 */
	private void resetShopStatus() {
		CommonMethods.resetCoinUsage(getActivity(), "Penny_", 15);
		CommonMethods.resetCoinUsage(getActivity(), "Nickel_", 10);
		CommonMethods.resetCoinUsage(getActivity(), "Dimen_", 5);
		CommonMethods.resetCoinUsage(getActivity(), "Quarter_", 3);
		SpinningWheelTime = 0;
		CandyShopTime = 0;
		GiantWheelTime = 0;
		OctoFoodStallTime = 0;
		BowlingShopTime = 0;

		//Update value to shared preference
		storeValuetoPreference(getActivity(), INT_PREFERENCE, "SpinningWheelTime", SpinningWheelTime);
		storeValuetoPreference(getActivity(), INT_PREFERENCE, "CandyShopTime", BowlingShopTime);
		storeValuetoPreference(getActivity(), INT_PREFERENCE, "GiantWheelTime", GiantWheelTime);
		storeValuetoPreference(getActivity(), INT_PREFERENCE, "OctoFoodStallTime", OctoFoodStallTime);
		storeValuetoPreference(getActivity(), INT_PREFERENCE, "BowlingShopTime", BowlingShopTime);

		storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "CandyShop", true);
		storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "GiantWheel", true);
		storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "OctoEatShop", true);
		storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "BowlingShop", true);
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
		closeApp();
	}

	@Override
	public void onError(Ad ad, AdError adError) {

		closeApp();
	}

	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	/**
	 * Reached when the interstitial is dismissed or fails; it sends the task to the back and ends
	 * the process.
	 */
	private void closeApp() {
		getActivity().moveTaskToBack(true);
		android.os.Process.killProcess(android.os.Process.myPid());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		CommonMethods.clearFragmentCache(mPrlRootView);
		getActivity().finish();
		System.exit(0);
	}
}
