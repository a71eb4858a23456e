/*
 * Extends the base binding so MainCreatePresenter's own views are wired too. The superclass
 * constructor binds the shared tips, pager and tabs first. This class then stores its header, icon
 * and entrance views in the presenter and sends template-entrance clicks to goToSparkList. unbind
 * releases this class's fields and listener before delegating to the base unbind.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter;

import android.view.View;

import androidx.annotation.UiThread;

import com.airbnb.lottie.LottieAnimationView;
import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class MainCreatePresenter_ViewBinding extends MainCreateBasePresenter_ViewBinding {
    public View templateEntranceView;
    /**
     * Held separately from the inherited target so this subclass can null and test its own
     * reference, though both point at the same presenter.
     */
    public MainCreatePresenter createTarget;

    @UiThread
    public MainCreatePresenter_ViewBinding(final MainCreatePresenter target, View source) {
        // Binds the base views and the delete-tips listener before anything below runs.
        super(target, source);
        this.createTarget = target;
        target.labToolboxIcon = ViewFinder.findRequiredViewAsType(source, R.id.lab_toolbox_icon, "field 'labToolboxIcon'", LottieAnimationView.class);
        target.newTextVideoView = ViewFinder.findRequiredView(source, R.id.text_video_icon_new, "field 'newTextVideoView'");
        target.textVideoView = ViewFinder.findRequiredView(source, R.id.text_video_icon, "field 'textVideoView'");
        target.toolBoxView = ViewFinder.findRequiredView(source, R.id.lab_toolbox_icon_with_tips, "field 'toolBoxView'");
        target.topHeader = ViewFinder.findRequiredView(source, R.id.top_header, "field 'topHeader'");
        // One view serves as both the templateView field and the click source, so it is stored in
        // both places.
        View view = ViewFinder.findRequiredView(source, R.id.main_create_template_entrance, "field 'templateView' and method 'goToSparkList'");
        target.templateView = view;
        this.templateEntranceView = view;
        view.setOnClickListener(new ClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on, unlike the base binding's no-argument click call.
                target.goToSparkList(clickedView);
            }
        });
        target.entranceView = ViewFinder.findRequiredView(source, R.id.entrance_container_layout, "field 'entranceView'");
        target.brazilEntranceView = ViewFinder.findRequiredView(source, R.id.brazil_entrance_container_layout, "field 'brazilEntranceView'");
    }

    @Override
    public void unbind() {
        MainCreatePresenter target = this.createTarget;
        if (target != null) {
            // The inherited target is still set at this point, so super.unbind below completes
            // instead of throwing.
            this.createTarget = null;
            target.labToolboxIcon = null;
            target.newTextVideoView = null;
            target.textVideoView = null;
            target.toolBoxView = null;
            target.topHeader = null;
            target.templateView = null;
            target.entranceView = null;
            target.brazilEntranceView = null;
            this.templateEntranceView.setOnClickListener(null);
            this.templateEntranceView = null;
            // Base cleanup runs last, after this class's own fields are released.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
