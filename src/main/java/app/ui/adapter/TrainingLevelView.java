/*
 * Training level callbacks for one or all TrainingLevelDef entries, and for a UserInfoOfTraining
 * returned either from reading the level or from setting a target level.
 */
package app.ui.adapter;

import com.obmevia.virgo.model.db.level.TrainingLevelDef;
import com.obmevia.virgo.model.db.level.UserInfoOfTraining;

import java.util.List;

/**
 * 训练等级视图接口
 */
public interface TrainingLevelView extends RequestView {
    void onGetLevelDefSuccess(TrainingLevelDef def);
    void onGetAllLevelDefSuccess(List<TrainingLevelDef> defs);
    void onGetLevelSuccess(UserInfoOfTraining info);
    void onSetTargetLevelSuccess(UserInfoOfTraining info);
}
