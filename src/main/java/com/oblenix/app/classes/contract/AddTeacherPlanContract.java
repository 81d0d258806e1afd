/*
 * Pairs a view that adds nothing to BaseView with a presenter that saves one teaching plan from a
 * Detail.
 */
package com.oblenix.app.classes.contract;

import com.oblenix.app.base.BasePresenter;
import com.oblenix.app.base.BaseView;
import com.oblenix.app.model.revise.Detail;

public interface AddTeacherPlanContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {
        void addTeachPlan(Detail teacherDetail);
    }
}
