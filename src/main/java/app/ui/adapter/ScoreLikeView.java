package app.ui.adapter;

import com.obmevia.virgo.model.profile.ScoreLikeBean;

public interface ScoreLikeView extends RequestView {
    /**
     * position is passed back with the like result; isDelete reports whether the change was a
     * removal.
     */
    void onGetLike(int position, ScoreLikeBean scoreLike);
    void onLikeChanged(boolean isDelete);
}
