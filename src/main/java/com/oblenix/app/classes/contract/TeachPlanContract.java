/*
 * Links a paged teaching-plan list view with a presenter. The view exposes its DynamicListView and
 * TeachPlanAdapter and toggles an add prompt. The presenter loads pages, refreshes, loads more and
 * returns the plans it holds.
 */
package com.oblenix.app.classes.contract;

import com.oblenix.app.base.BasePresenter;
import com.oblenix.app.base.BaseView;
import com.oblenix.app.classes.adapter.TeachPlanAdapter;
import com.oblenix.app.classes.model.TeachPlan;
import com.oblenix.app.util.DynamicListView;

import java.util.List;

public interface TeachPlanContract {
    interface View extends BaseView<TeachPlanContract.Presenter> {
         DynamicListView getListView();
         TeachPlanAdapter getAdapter();
         void showAddTeachPlan();
         void hideAddTeachPlan();
    }

    interface Presenter extends BasePresenter {
        void loadAllTeachPlan(String clsGuid,int pageIndex,int pageSize);
        void doMore();
        void dofresh();
        List<TeachPlan> getAllTeachPlan();
    }
}
