package com.gamebox.app.manager;

import com.blankj.utilcode.util.ToastUtils;
import com.gamebox.app.callback.DataCallback;
import com.gamebox.app.HttpClient;
import com.lzmy.com.R;
import com.midelin.gamebx.ui.activity.CoinDialogActivity;
import com.midelin.gamebx.ui.activity.PicAnswerActivity;

import org.xutils.http.RequestParams;

/**
 * The picture quiz's state between screens (hints left for the question, the hinted word, a
 * question to load again on return) and its requests.
 */
public class PicIdiomManager {
    public static String picIdiomUrl = "page/idiom/question";
    public static final String ANSWER_PATH = "page/idiom/answer";

    private static final PicIdiomManager INSTANCE = new PicIdiomManager();

    /**
     * Hints left for the question. It starts at 2 because the single instance is created once.
     */
    public int tipCount = 2;
    public int answerIndex = -1;
    public String currentAnswer = "";
    public boolean needRefresh;
    /** The status of the question that a reward video skips, sent with the next question request. */
    public String skipStatus;

    public static PicIdiomManager getInstance() {
        return INSTANCE;
    }

    public RequestParams buildRequestParams(String path) {
        RequestParams params = AppStateManager.getInstance().buildParams(path);
        // The skip status goes only with a question request. It is cleared once added, so later
        // requests carry no skip. A null status adds nothing.
        if (skipStatus != null && path.equals(picIdiomUrl)) {
            params.addBodyParameter("skip", skipStatus);
            skipStatus = null;
        }
        return params;
    }

    /** After the skip video: the next question comes on return to the quiz. */
    public void skip(String status) {
        skipStatus = status;
        // needRefresh makes the quiz load a question when it shows again, and that request takes
        // the status set here.
        needRefresh = true;
    }

    /** Sends a right answer; the backend's reward shows in the coin dialog, then the next question comes. */
    public void submitAnswer(final PicAnswerActivity activity, String answer) {
        // The answer path never takes the skip status, so a pending skip waits for the next
        // question request.
        RequestParams params = buildRequestParams(ANSWER_PATH);
        params.addBodyParameter("answer", answer);
        HttpClient.getInstance().request(params, new ReduceGoldCallback(this, new DataCallback() {
            @Override
            public void onSuccess(Object message) {
                // A new user's right answer counts toward the answer task, up to the configured
                // target.
                if (activity.newUser) {
                    AppStateManager.getInstance().addTaskCount(AppStateManager.KEY_ANSWER_TASK,
                            AppConfigManager.getInstance().getAnswerTaskTarget());
                }
                // Set before the coin dialog opens, so returning from it loads the next question.
                needRefresh = true;
                activity.startActivity(CoinDialogActivity.buildDoubleNowIntent(activity, String.valueOf(message),
                        activity.getString(R.string.str_next_question), false,
                        AppConfigManager.getInstance().isDoubleEnabled(), 1502, null));
            }

            @Override
            public void onFailure(Object message) {
                ToastUtils.showShort(String.valueOf(message));
            }
        }));
    }
}
