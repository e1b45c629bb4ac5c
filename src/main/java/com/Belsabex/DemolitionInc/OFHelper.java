/*
 * Wraps the OpenFeint game network so the game can log in, open the dashboard, update
 * achievements, post and fetch leaderboard scores, save cloud data and fetch profile pictures,
 * with results reported back as NativeMessageSender events. Public methods pack their arguments
 * into a small params object and send it to m_HelperHandler as a Message or Runnable, so every
 * OpenFeint request starts on the thread that built the handler. OpenFeint answers through async
 * callbacks, and each one issues its SendParam calls before the SendMessage that names the event.
 * The required order is: construct, then onCreate to initialize without login, then InitOF to log
 * in once. Users and pictures seen along the way are cached for later picture requests.
 */
package com.Belsabex.DemolitionInc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.api.ui.Dashboard;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

public class OFHelper extends OpenFeintDelegate {

	/**
	 * Passed together to OpenFeintSettings in onCreate.
	 */
	static final String gameName = "Demolition, Inc.";
	static final String gameKey = "YOUR_GAME_KEY";
	static final String gameSecret = "YOUR_GAME_SECRET";
	static final String gameID = "YOUR_GAME_ID";
	
	/**
	 * When true, OpenFeint is never initialized and every method except getInstance and OFLogout
	 * returns without doing anything.
	 */
	static final Boolean bSkipOF = false;
	
	/**
	 * Keyed by userID(). Filled only from leaderboard downloads, so DownloadUserPicture can only
	 * find users that appeared in an earlier score download.
	 */
	private HashMap<String, User> m_mUsers = new HashMap<String, User>();
	/**
	 * Holds successfully downloaded pictures by user id. Nothing in this class removes entries, so
	 * a later request for the same id is answered from here.
	 */
	private HashMap<String, Bitmap> m_mUserPictures = new HashMap<String, Bitmap>();
	
	/**
	 * Static, so it is shared by all instances. It is set as soon as InitOF posts the login, and
	 * it gates SaveCloudData.
	 */
	static boolean s_bInited = false;
	
	//simple class for updating the state of achievements
	private class AchievementUpdateParams
	{
		String m_sAchievementName;
		float m_fPercentage;
	}
	private class ScoreUpdateParams
	{
		String m_sScoreName;
		long  m_iScore;
	}
	private class ScoreDownloadParams
	{
		String m_sScoreName;
		boolean m_bFriendsLB;
	}
	
	//handler IDs
	private final int HANDLER_ID_DISPLAY_ACHIEVEMENTS = 0;
	private final int HANDLER_ID_SET_ACHIEVEMENT = 1;
	private final int HANDLER_ID_DISPLAY_DASHBOARD = 2;
	private final int HANDLER_ID_UPLOAD_SCORE = 3;
	private final int HANDLER_ID_DOWNLOAD_SCORE = 4;
	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that runs the constructor, and all queued OpenFeint work runs there.
	 */
	private Handler m_HelperHandler;
	
	/**
	 * Holds the most recently constructed instance. It stays null until the constructor has run.
	 */
	static OFHelper s_Instance;
	static OFHelper getInstance()
	{
		return s_Instance;
	}
	
	Context m_Context;
	
	/**
	 * Must be called on a thread that has a Looper, because the Handler constructor throws
	 * otherwise.
	 */
	public OFHelper(Context owningContext)
	{
		s_Instance = this;

		m_Context = owningContext;
		
		m_HelperHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{		
				switch (msg.what)
				{
				case HANDLER_ID_DISPLAY_ACHIEVEMENTS:
					
					// Login is only started here, and the achievements screen is opened right away
					// without waiting for it to finish.
					if (!OpenFeint.isUserLoggedIn())
					{
						OpenFeint.login();
					}
					Dashboard.openAchievements();

					break;
				case HANDLER_ID_SET_ACHIEVEMENT:
					
					// Offline updates are dropped, and no event is sent to the game.
					if (OpenFeint.isNetworkConnected())
					{
						AchievementUpdateParams params = (AchievementUpdateParams) msg.obj;
					
						Achievement achievement = new Achievement(params.m_sAchievementName);
						// A null callback means the outcome of the update is never reported.
						achievement.updateProgression(params.m_fPercentage, null);
					}
					
					break;
				case HANDLER_ID_DISPLAY_DASHBOARD:
					Dashboard.open();
					break;
				case HANDLER_ID_UPLOAD_SCORE:
					
					
					{
						final ScoreUpdateParams params = (ScoreUpdateParams) msg.obj;				
						final String sLeaderboardName = params.m_sScoreName;
						
						// Offline posts fail at once with SCORE_POST_FAILED, and the break leaves
						// the switch before any request is made.
						if (!OpenFeint.isNetworkConnected())
						{
							NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);	
							NativeMessageSender.GetSender().SendMessage("SCORE_POST_FAILED");
							break;
						}
						
						Score score= new Score(params.m_iScore, null);
						Leaderboard leaderboard = new Leaderboard(params.m_sScoreName);
						// The callbacks capture the final sLeaderboardName so each reply names the
						// same leaderboard. Success is reported whether or not newHighScore is
						// true.
						score.submitTo(leaderboard, new Score.SubmitToCB() {							
							@Override
							public void onSuccess(boolean newHighScore) {
								NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);	
								NativeMessageSender.GetSender().SendMessage("SCORE_POST_SUCCESSFUL");
							}
							
							@Override
							public void onFailure(String exceptionMessage) {
								NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);	
								NativeMessageSender.GetSender().SendMessage("SCORE_POST_FAILED");
							}
						});						
					}
					
					
					break;
				case HANDLER_ID_DOWNLOAD_SCORE:
				{
					final ScoreDownloadParams params = (ScoreDownloadParams) msg.obj;
					final String sLeaderboardName = params.m_sScoreName;
					
					if (!OpenFeint.isNetworkConnected())
					{
						NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
						NativeMessageSender.GetSender().SendMessage("DOWNLOAD_SCORES_FAILED");
						break;
					}
					
					Leaderboard leaderboard = new Leaderboard(params.m_sScoreName);
					// The same callback serves both the friends and the global request chosen
					// below.
					Leaderboard.GetScoresCB cb = new Leaderboard.GetScoresCB() {
						@Override
						public void onSuccess(List<Score> scores) {
							// Each score produces one SCORE_RECIEVED event with five params, then
							// one DOWNLOAD_SCORES_SUCCESS follows the loop. For example, three
							// scores give three SCORE_RECIEVED events and then the success event,
							// and an empty list gives only the success event.
							for (Score score : scores) {
								NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
								NativeMessageSender.GetSender().SendParam("score", Long.toString(score.score));
								NativeMessageSender.GetSender().SendParam("name", score.user.name);				
								NativeMessageSender.GetSender().SendParam("userID", score.user.userID());
								NativeMessageSender.GetSender().SendParam("rank", Integer.toString(score.rank));
														
								NativeMessageSender.GetSender().SendMessage("SCORE_RECIEVED");
								
								// Caching the user here is what lets a later DownloadUserPicture
								// with this id succeed rather than fail with USER_PICTURE_FAILED.
								m_mUsers.put(score.user.userID(), score.user);
								// Users with no profilePictureUrl get load called with a null
								// callback, so no event comes back from it.
								if (score.user.profilePictureUrl == null)
								{
									score.user.load(null);
								}
							}
							
							NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);	
							NativeMessageSender.GetSender().SendMessage("DOWNLOAD_SCORES_SUCCESS");	
						}

						@Override
						public void onFailure(String exceptionMessage) {
							NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
							NativeMessageSender.GetSender().SendMessage("DOWNLOAD_SCORES_FAILED");
						}
					};
					
					if (params.m_bFriendsLB)
					{
						leaderboard.getFriendScores(cb);
					}
					else
					{
						leaderboard.getScores(cb);
					}
			
					// The current user's own score is requested straight after the list request,
					// without waiting for the list callback.
					CurrentUser uThisUser = OpenFeint.getCurrentUser();
					if (uThisUser != null)
					{
						Leaderboard.GetUserScoreCB userScoreCB = new Leaderboard.GetUserScoreCB() {
							@Override
							public void onSuccess(Score score) {
								
								NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
								// A null score gives DOWNLOAD_USERSCORE_FAILED, and the
								// leaderboardID param has already been sent before it.
								if (score != null)
								{								
									NativeMessageSender.GetSender().SendParam("score", Long.toString(score.score));
									NativeMessageSender.GetSender().SendParam("name", score.user.name);				
									NativeMessageSender.GetSender().SendParam("rank", Integer.toString(score.rank));
									NativeMessageSender.GetSender().SendParam("userID", score.user.resourceID());
									
									m_mUsers.put(score.user.userID(), score.user);
									
									NativeMessageSender.GetSender().SendMessage("DOWNLOAD_USERSCORE_SUCCESS");
								}
								else
								{
									NativeMessageSender.GetSender().SendMessage("DOWNLOAD_USERSCORE_FAILED");
								}
							}
							
							@Override
							public void onFailure(String exceptionMessage) {
								NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
								NativeMessageSender.GetSender().SendMessage("DOWNLOAD_USERSCORE_FAILED");
							}
						};
						leaderboard.getUserScore(uThisUser, userScoreCB);						
					}
					else
					{
						// With no current user, the own-score request is skipped and reported as
						// failed.
						NativeMessageSender.GetSender().SendParam("leaderboardID", sLeaderboardName);
						NativeMessageSender.GetSender().SendMessage("DOWNLOAD_USERSCORE_FAILED");
					}
				}
					
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void onCreate()
	{
		if (!bSkipOF)
		{
			// Initializes without logging in. Login is left to InitOF, and this instance becomes
			// the delegate that receives userLoggedIn.
			OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);	
			OpenFeint.initializeWithoutLoggingIn(m_Context, settings, this);
		}

	}
	
	public void InitOF()
	{
		if (!bSkipOF)
		{
			// Only the first call posts a login. Later calls do nothing, and OFLogout does not
			// clear the flag.
			if (!s_bInited)
			{
				m_HelperHandler.post(new Runnable()
				{
					public void run()
					{
						OpenFeint.login();
					}
				});
				// Set when the login is queued, before the login has run or succeeded.
				s_bInited = true;
			}
		}
	}
	
	public void OFLogout()
	{
		// Unlike the other entry points, this one does not check bSkipOF.
		m_HelperHandler.post(new Runnable()
		{
			public void run()
			{
				OpenFeint.logoutUser();
			}
		});
	}
	
	public void DisplayAchievements()
	{
		if (!bSkipOF)
		{
			m_HelperHandler.sendEmptyMessage(HANDLER_ID_DISPLAY_ACHIEVEMENTS);
		}		
	}
	
	public void DisplayDashboard()
	{
		if (!bSkipOF)
		{
			m_HelperHandler.sendEmptyMessage(HANDLER_ID_DISPLAY_DASHBOARD);
		}		
	}
	
	public void SetAchievement(String sAchievement)
	{
		if (!bSkipOF)
		{
			// 100.0f marks the achievement as complete, using the same path as a partial update.
			UpdateAchievement(sAchievement, 100.0f);		
		}
	}		
	
	public void UpdateAchievement(String sAchievement, float fPercentage)
	{
		if (!bSkipOF)
		{
			AchievementUpdateParams achUpdate = new AchievementUpdateParams();
			achUpdate.m_sAchievementName = sAchievement;
			achUpdate.m_fPercentage = fPercentage;
			
			// The params object travels in msg.obj and is cast back in handleMessage, so what and
			// obj must match or the cast throws ClassCastException.
			Message msg = new Message();
			msg.what = HANDLER_ID_SET_ACHIEVEMENT;
			msg.obj = achUpdate;
			
			m_HelperHandler.sendMessage(msg);
		}
	}
	
	public void UploadScore(String sLeaderboardName, int iScore)
	{
		if (!bSkipOF)
		{
			ScoreUpdateParams scoreUpdate = new ScoreUpdateParams();
			scoreUpdate.m_sScoreName = sLeaderboardName;
			scoreUpdate.m_iScore = iScore;
			
			Message msg = new Message();
			msg.what = HANDLER_ID_UPLOAD_SCORE;
			msg.obj = scoreUpdate;
			
			m_HelperHandler.sendMessage(msg);
		}
	}
	
	public void DownloadScores(String sLeaderboardName, boolean bFriendsLB)
	{
		if (!bSkipOF)
		{
			ScoreDownloadParams scoreDownload = new ScoreDownloadParams();
			scoreDownload.m_sScoreName = sLeaderboardName;
			scoreDownload.m_bFriendsLB = bFriendsLB;
			
			Message msg = new Message();
			msg.what = HANDLER_ID_DOWNLOAD_SCORE;
			msg.obj = scoreDownload;
			
			m_HelperHandler.sendMessage(msg);
		}
	}
	
	public void SaveCloudData(final String sKey, final String sData)
	{
		// Saving is skipped before InitOF, and also when no user is logged in at run time. A
		// failure only shows a Toast, and no event is sent to the game.
		if ((!bSkipOF) && s_bInited)
		{
			m_HelperHandler.post(new Runnable()
			{
				public void run()
				{
					if (OpenFeint.isUserLoggedIn())
					{
						// getBytes uses the platform default charset, and userLoggedIn decodes
						// with new String(data), which uses the same default.
						byte[] aData = sData.getBytes();
						CloudStorage.save(sKey, aData, new CloudStorage.SaveCB() {							
							@Override
							public void onSuccess() {}
							
							@Override
							public void onFailure(String sMsg) 
							{
								Toast.makeText(m_Context, "Error (" + sMsg + ") saving cloud data.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
		}
	}
	
	public void DownloadUserPicture(final String sUserID)
	{
		if (!bSkipOF)
		{
			m_HelperHandler.post(new Runnable()
			{
				public void run()
				{				
					// A cached picture is sent at once and nothing is downloaded again.
					if (m_mUserPictures.containsKey(sUserID))
					{
						SendUserPictureToGame(sUserID, m_mUserPictures.get(sUserID));
						return;
					}
					
					// An unknown id fails with USER_PICTURE_FAILED, and no download is attempted.
					if (!m_mUsers.containsKey(sUserID))
					{
						NativeMessageSender.GetSender().SendParam("userID", sUserID);
						NativeMessageSender.GetSender().SendMessage("USER_PICTURE_FAILED");
					}
					else
					{
						User user = m_mUsers.get(sUserID);

						user.downloadProfilePicture(new User.DownloadProfilePictureCB() {
							@Override
				    		public void onSuccess(Bitmap iconBitmap) 
				    		{
								// Only successful downloads are cached, so a failed id is tried
								// again on its next request.
								m_mUserPictures.put(sUserID, iconBitmap);
								
								SendUserPictureToGame(sUserID, iconBitmap);
				    		}
				    		
							@Override
				    		public void onFailure(String sError) 
				    		{
								NativeMessageSender.GetSender().SendParam("userID", sUserID);
								NativeMessageSender.GetSender().SendMessage("USER_PICTURE_FAILED");
				    		}
						});
					}
				}
			});
		}
	}
						
	private void SendUserPictureToGame(String sUserID, Bitmap bitmap)
	{
		if (!bSkipOF)
		{
			Bitmap bitmapToSend;
			// Converting to ARGB_8888 makes each pixel four bytes, which matches the buffer size.
			// For example, a 50x50 picture needs 50*50*4 = 10000 bytes.
			if (bitmap.getConfig() != Bitmap.Config.ARGB_8888)
			{
				bitmapToSend = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			else
			{
				bitmapToSend = bitmap;
			}
			
			bitmapToSend.getConfig();
			
			ByteBuffer buffer = ByteBuffer.allocate(bitmapToSend.getWidth() * bitmapToSend.getHeight() * 4);
			
			// userID is sent before the copy, so if the copy throws, USER_PICTURE_FAILED follows
			// that userID param.
			NativeMessageSender.GetSender().SendParam("userID", sUserID);
			try
			{
				bitmapToSend.copyPixelsToBuffer(buffer);
			
				byte [] aBytes = buffer.array();
				
				NativeMessageSender.GetSender().SendArrayParam("imgBuffer", aBytes, aBytes.length);
				NativeMessageSender.GetSender().SendParam("imgWidth", Integer.toString(bitmap.getWidth()));
				NativeMessageSender.GetSender().SendParam("imgHeight", Integer.toString(bitmap.getHeight()));
				NativeMessageSender.GetSender().SendMessage("USER_PICTURE_SUCCEEDED");
			}
			catch (Exception e)
			{
				NativeMessageSender.GetSender().SendMessage("USER_PICTURE_FAILED");
			}
		}
	}
	
	@Override
	public void userLoggedIn(CurrentUser user) 
	{
		if (!bSkipOF)
		{
			// The name and id are sent first, then cloud storage is searched for a "profile"
			// entry.
			NativeMessageSender.GetSender().SendParam("userName", user.name);
			NativeMessageSender.GetSender().SendParam("userID", user.userID());
			NativeMessageSender.GetSender().SendMessage("USER_LOGGED_IN");
			
			CloudStorage.list(new CloudStorage.ListCB() {				
				@Override
				public void onSuccess(List<String> cloudStores) 
				{
					// If a "profile" entry exists it is loaded and sent as
					// DOWNLOADED_USER_PROFILE, otherwise NEW_USER_PROFILE is sent. A load failure
					// only shows a Toast.
					if(cloudStores.contains("profile"))
					{	
						CloudStorage.load("profile", new CloudStorage.LoadCB()
						{
							public void onSuccess(byte[] data)
							{		
								NativeMessageSender.GetSender().SendParam("profileData", new String(data));
								NativeMessageSender.GetSender().SendMessage("DOWNLOADED_USER_PROFILE");
							}
							
							public void onFailure(String sMsg)
							{
								Toast.makeText(m_Context, "Error (" + sMsg + ") unlocking getting cloud profile.", Toast.LENGTH_SHORT).show();
							}
						});
					}
					else
					{
						NativeMessageSender.GetSender().SendMessage("NEW_USER_PROFILE");
					}
			    }
		    });
		}
	}
}
