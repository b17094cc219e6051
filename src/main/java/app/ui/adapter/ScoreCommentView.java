package app.ui.adapter;

import com.obmevia.virgo.model.profile.ScoreCommentBean;

import java.util.List;

public interface ScoreCommentView extends RequestView {
    void onCommentDeleted(long commentId);
    /**
     * The request's lastId is passed back with the comment list; the empty case has its own
     * onEmptyComments callback.
     */
    void onGetCommentList(long lastId, List<ScoreCommentBean> commentList);
    void onGetComment(ScoreCommentBean comment);
    void onEmptyComments();
}
