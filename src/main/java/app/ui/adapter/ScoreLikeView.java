package app.ui.adapter;

import com.obmevia.virgo.model.profile.ScoreLikeBean;

public interface ScoreLikeView extends RequestView {
    /**
     * position is passed back with the like result; like is the like state that was requested.
     */
    void onGetLike(int position, ScoreLikeBean scoreLike);
    void onLikeChanged(boolean like);
}
