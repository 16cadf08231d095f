/*
 * Android libGDX activity that hosts the PandaGame singleton and acts as its platform bridge for
 * dialogs, level assets, URLs, ads, billing and Google Play Games. onCreate configures a
 * GameHelper that connects on start and registers this activity as both handlers on PandaGame. It
 * then creates the game view and wraps it in a RelativeLayout passed through createAdsLayout. Ad
 * and billing methods here are empty or run their callbacks immediately, and subclasses override
 * them. Activity lifecycle and result calls are forwarded to GameHelper.
 */
package com.dralavan.homf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dralavan.homf.gms.GameHelper;
import com.dralavan.homf.utils.DocStructure;
import com.dralavan.homf.utils.GPGSHandler;
import com.dralavan.homf.utils.IActivityHandler;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.XMLDOMParser;
import com.google.android.gms.games.Games;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;

public class AndroidLauncher extends AndroidApplication implements
		IActivityHandler, GPGSHandler,
		GameHelper.GameHelperListener {

	private GameHelper gameHelper;
	private View gameView;
	private RelativeLayout layout;
	
	/**
	 * Prefix for getDocument: for example, path "1.xml" opens the asset
	 * "data/levels/levels/1.xml".
	 */
	private static final String PATH_TO_LEVELS = "data/levels/levels/";

	private static final boolean IS_PREMIUM_VERSION = false;
	
	@Override
	protected void onPause() {
		Gdx.app.log("LOSS", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Gdx.app.log("LOSS", "onResume");
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With connect-on-start enabled, the onStart forwarding below triggers a sign-in attempt
		// each time the activity starts.
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.setConnectOnStart(true);
		gameHelper.enableDebugLog(true);
		gameHelper.setup(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode = true;

		// The handlers must be set before libGDX calls PandaGame.create, which immediately uses
		// getGpgsHandler().loginGPGS().
		PandaGame.getInstance().setActivityHandler(this);
		PandaGame.getInstance().setGpgsHandler(this);

		gameView = initializeForView(PandaGame.getInstance(), config);
		layout = new RelativeLayout(this);

		layout.addView(gameView);
		// Hook that subclasses can use to add ad views around the game view; this class returns
		// the layout unchanged.
		layout = createAdsLayout(layout);
		setContentView(layout);
}

	@Override
	public void beginSignInGPS() {

	}

	@Override
	public boolean isPremVersion() {
		return IS_PREMIUM_VERSION;
	}

	protected RelativeLayout createAdsLayout(RelativeLayout layout) {
		return layout;
	}

	@Override
	public DocStructure getDocument(String path) {
		// On IOException the structure is still returned, without parser or doc assigned by this
		// method.
		XMLDOMParser parser = new XMLDOMParser();
		AssetManager manager = getAssets();

		DocStructure structure = new DocStructure();

		try {
			InputStream is = manager.open(PATH_TO_LEVELS + path);
			Document doc = parser.getDocument(is);

			structure.parser = parser;
			structure.doc = doc;
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return structure;
	}

	@Override
	public void showBanner() {
	}

	@Override
	public void hideBanner() {
	}

	@Override
	public void showInterstitial(Runnable runnable) {
		// With no interstitial ads in this class, the callback runs at once so the game flow
		// continues.
		if (runnable != null) {
			runnable.run();
		}
	}

	@Override
	public void showRewardedVideo(IRewardedVideoRunnable runnable) {
		if (runnable != null) {
			// The reward is granted immediately because no video is shown here.
			runnable.onRewarded();
		}
	}

	@Override
	public void showDialog(String msg, String posButton, String negButton, Runnable runPos, Runnable runNeg) {
		// Android dialogs have to be built on the UI thread, while the game calls this from its
		// render thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(AndroidLauncher.this);
				builder.setMessage(msg).setPositiveButton(posButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (runPos != null) {
							runPos.run();
						}
					}
				});

				// A null negButton gives a one-button dialog, and a null Runnable makes its button
				// just close the dialog.
				if (negButton != null) {
					builder.setNegativeButton(negButton, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							if (runNeg != null) {
								runNeg.run();
							}
						}
					});
				}

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	@Override
	public void showAchievements() {
		// Signed-out users get a prompt instead of the achievements screen.
		if (gameHelper.isSignedIn()) {
			getAchievementsGPGS();
		}
		else {
			showDialog("Please, connect to Google Play Games.", "Ok", null, null, null);
		}
	}

	@Override
	public void unlockAchievement(String key) {
		// When the user is signed out, unlocks are dropped rather than queued.
		if (gameHelper.isSignedIn()) {
			unlockAchievementGPGS(key);
		}
	}

	@Override
	public void onPurchaseAdsFree(Runnable runnable) {

	}

	@Override
	public boolean isAdsFree() {
		return false;
	}

	@Override
	public void onPurchaseCoins(int index, Runnable runnable) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// GameHelper needs onStart and onStop to connect and disconnect its API client.
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Forwards results from sign-in resolution and from the achievements and leaderboard
		// screens to GameHelper.
		gameHelper.onActivityResult(request, response, data);
	}

	@Override
	public void onSignInFailed() {
		Gdx.app.log("GPGS: ", "LOG FAILED!!!");
	}

	@Override
	public void onSignInSucceeded() {
		Gdx.app.log("GPGS: ", "LOG IN!!!");

	}

	@Override
	public boolean getSignedInGPGS() {
		return gameHelper.isSignedIn();
	}

	@Override
	public void loginGPGS() {
		try {  
			  // Sign-in UI has to start on the UI thread.
			  runOnUiThread(new Runnable() {  
			      @Override
			      public void run() {  
					gameHelper.beginUserInitiatedSignIn();
			      }  
			    });  
			} catch (Exception e) {  
			  e.printStackTrace();  
			}  
	}

	@Override
	public void submitScoreGPGS(int score) {
	}

	@Override
	public void unlockAchievementGPGS(String achievement) {
		Games.Achievements.unlock(gameHelper.getApiClient(), achievement);
	}

	@Override
	public void getLeaderboardGPGS() {
		startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), 100);
	}

	@Override
	public void getAchievementsGPGS() {
		  startActivityForResult(Games.Achievements.
		    getAchievementsIntent(gameHelper.getApiClient()), 101);
	}

	@Override
	public void openURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The flag is needed because the activity is started from the base context rather than
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getBaseContext().startActivity(intent);
	}

	/**
	 * Hooks for subclasses: by default ads are on, and setAdFree does nothing.
	 */
	protected boolean isAdsEnabled() {
		return true;
	}

	protected void setAdFree() {
		
	}

	@Override
	public void onExit() {
		Gdx.app.exit();
		// After the libGDX exit, the process is killed so that no part of the app keeps running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
