/*
 * Connects DraftInfoPresenter to its draft-inspection screen. The constructor finds a project-id
 * text field, a detail RecyclerView and five buttons under a source view, stores them in the
 * presenter's fields, and routes each button's click to a presenter method. Each button view is
 * also kept in this binding so unbind can detach its listener. unbind releases the presenter
 * fields first, then the listeners, and throws IllegalStateException if called again.
 */
package com.kwai.videoeditor.mvpPresenter.settingPresenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class DraftInfoPresenter_ViewBinding implements Unbinder {
    /**
     * There is one field per clickable button, each holding the same view the presenter holds as a
     * Button. These fields outlive the presenter's fields being nulled, so the listeners can be
     * removed afterwards.
     */
    public View getAllDraftInfoView;
    public View attachBottomView;
    public View exportDraftView;
    public View draftRecoverView;
    public View attachTopView;
    public DraftInfoPresenter target;

    @UiThread
    public DraftInfoPresenter_ViewBinding(final DraftInfoPresenter target, View source) {
        // Set before any lookup so unbind can later tell whether this binding is still live.
        this.target = target;
        target.projectIdEdit = ViewFinder.findRequiredViewAsType(source, R.id.edit_select_by_project_id, "field 'projectIdEdit'", EditText.class);
        // Each button follows the same steps: find the view once, cast it to Button for the
        // presenter field, keep the raw view here, then attach a listener that calls the named
        // presenter method with no arguments.
        View view = ViewFinder.findRequiredView(source, R.id.btn_get_all_draft_info, "field 'getAllDraftInfoBtn' and method 'onShowDraftInfoClick'");
        target.getAllDraftInfoBtn = ViewFinder.castView(view, R.id.btn_get_all_draft_info, "field 'getAllDraftInfoBtn'", Button.class);
        this.getAllDraftInfoView = view;
        // The listener calls through the captured target parameter, so it does not depend on
        // this.target, which unbind clears.
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onShowDraftInfoClick();
            }
        });
        // The RecyclerView gets no listener, so unbind only nulls its field.
        target.detailRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.detailRecyclerView, "field 'detailRecyclerView'", RecyclerView.class);
        View exportDraftView = ViewFinder.findRequiredView(source, R.id.btn_export_draft_txt, "field 'exportDraftBtn' and method 'exportDraft'");
        target.exportDraftBtn = ViewFinder.castView(exportDraftView, R.id.btn_export_draft_txt, "field 'exportDraftBtn'", Button.class);
        this.exportDraftView = exportDraftView;
        exportDraftView.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.exportDraft();
            }
        });
        View attachBottomView = ViewFinder.findRequiredView(source, R.id.btn_attach_bottom, "field 'attachBottomBtn' and method 'attachRecyclerBottom'");
        target.attachBottomBtn = ViewFinder.castView(attachBottomView, R.id.btn_attach_bottom, "field 'attachBottomBtn'", Button.class);
        this.attachBottomView = attachBottomView;
        attachBottomView.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.attachRecyclerBottom();
            }
        });
        View draftRecoverView = ViewFinder.findRequiredView(source, R.id.btn_draft_recover, "field 'draftRecoverBtn' and method 'onDraftRecoverClick'");
        target.draftRecoverBtn = ViewFinder.castView(draftRecoverView, R.id.btn_draft_recover, "field 'draftRecoverBtn'", Button.class);
        this.draftRecoverView = draftRecoverView;
        draftRecoverView.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDraftRecoverClick();
            }
        });
        View attachTopView = ViewFinder.findRequiredView(source, R.id.btn_attach_top, "field 'attachTopBtn' and method 'attachRecyclerTop'");
        target.attachTopBtn = ViewFinder.castView(attachTopView, R.id.btn_attach_top, "field 'attachTopBtn'", Button.class);
        this.attachTopView = attachTopView;
        attachTopView.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.attachRecyclerTop();
            }
        });
    }

    @Override
    public void unbind() {
        DraftInfoPresenter target = this.target;
        // The presenter fields are cleared before the listeners. The five listener removals rely
        // on the view fields set in the constructor, so they must not be null here.
        if (target != null) {
            this.target = null;
            target.projectIdEdit = null;
            target.getAllDraftInfoBtn = null;
            target.detailRecyclerView = null;
            target.exportDraftBtn = null;
            target.attachBottomBtn = null;
            target.draftRecoverBtn = null;
            target.attachTopBtn = null;
            // Removing each listener drops the button's reference to the listener, and with it the
            // captured presenter.
            this.getAllDraftInfoView.setOnClickListener(null);
            this.getAllDraftInfoView = null;
            this.exportDraftView.setOnClickListener(null);
            this.exportDraftView = null;
            this.attachBottomView.setOnClickListener(null);
            this.attachBottomView = null;
            this.draftRecoverView.setOnClickListener(null);
            this.draftRecoverView = null;
            this.attachTopView.setOnClickListener(null);
            this.attachTopView = null;
            return;
        }
        // Reached when unbind is called twice, since the first call set target to null.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
