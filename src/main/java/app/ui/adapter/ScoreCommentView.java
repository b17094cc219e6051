package app.ui.adapter;

import com.obmevia.virgo.model.profile.ScoreCommentBean;

import java.util.List;

public interface ScoreCommentView extends RequestView {
    void onGetComments(long feedId);
    /**
     * feedId is passed back with the comment list; the empty case has its own onEmptyComments
     * callback.
     */
    void onGetCommentList(long feedId, List<ScoreCommentBean> commentList);
    void onGetComment(ScoreCommentBean score);
    void onEmptyComments();
}
