/*
 * Connects the batch text dialog presenter to its layout. The constructor finds each required view
 * under the source root and stores it in the presenter's fields. It also attaches click listeners
 * that forward to the presenter's handler methods. Views that get a listener are also kept in this
 * object's own fields so unbind can detach them. unbind clears the presenter's view fields,
 * removes all eleven listeners and throws if it is called again.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.kwai.videoeditor.R;

import unnamed.ClickListener;
import unnamed.ViewFinder;

public final class TextBatchDialogPresenter_ViewBinding implements Unbinder {
  /**
   * Presenter being bound; it is set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  public TextBatchDialogPresenter target;

  /**
   * The following view fields exist only so unbind can remove the click listeners it set; the
   * presenter's own references to some of the same views are cleared separately.
   */
  public View viewTextAll;

  public View viewSubtitle;

  public View viewTextSticker;

  public View viewReset;

  public View viewAlignPosition;

  public View viewAlignFontSize;

  public View viewEditStyle;

  public View viewTts;

  public View viewConfirm;

  public View viewAnimate;

  public View viewDelete;

  /**
   * Runs on the UI thread, as annotated. target is final so the anonymous listeners can capture it
   * and call its handlers directly rather than going through this.target.
   */
  @UiThread
  public TextBatchDialogPresenter_ViewBinding(final TextBatchDialogPresenter target,
      View source) {
    this.target = target;

    target.llSubTitle = ViewFinder.findRequiredViewAsType(source, R.id.ll_subTitle, "field 'llSubTitle'", LinearLayout.class);
    // Reused for each clickable view: it is looked up as a plain View, cast for the presenter's
    // typed field, and the uncast reference is kept for the listener and the retained field.
    View view;
    // The label given with each lookup names the field and, where present, the handler method that
    // the view serves.
    view = ViewFinder.findRequiredView(source, R.id.bt_text_all, "field 'btAll' and method 'onAllTextClick'");
    target.btAll = ViewFinder.castView(view, R.id.bt_text_all, "field 'btAll'", TextView.class);
    viewTextAll = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onAllTextClick(v);
      }
    });
    // Same three-step pattern as the all-text button: typed field, retained reference, listener
    // calling onSubtitleTextClick.
    view = ViewFinder.findRequiredView(source, R.id.bt_subtitle, "field 'btSubtitle' and method 'onSubtitleTextClick'");
    target.btSubtitle = ViewFinder.castView(view, R.id.bt_subtitle, "field 'btSubtitle'", TextView.class);
    viewSubtitle = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubtitleTextClick(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.bt_text_sticker, "field 'btTextSticker' and method 'onTextStickerClick'");
    target.btTextSticker = ViewFinder.castView(view, R.id.bt_text_sticker, "field 'btTextSticker'", TextView.class);
    viewTextSticker = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextStickerClick(v);
      }
    });
    // The title has no click handler, so it needs only the presenter field and no retained
    // reference here.
    target.title = ViewFinder.findRequiredViewAsType(source, R.id.iv_title, "field 'title'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.iv_reset, "field 'resetButton' and method 'onReset'");
    target.resetButton = ViewFinder.castView(view, R.id.iv_reset, "field 'resetButton'", TextView.class);
    viewReset = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onReset(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.align_position, "field 'alignPosition' and method 'onAlignPosition'");
    target.alignPosition = ViewFinder.castView(view, R.id.align_position, "field 'alignPosition'", TextView.class);
    viewAlignPosition = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlignPosition(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.align_font_size, "field 'alignFontSize' and method 'onAlignFontSize'");
    target.alignFontSize = ViewFinder.castView(view, R.id.align_font_size, "field 'alignFontSize'", TextView.class);
    viewAlignFontSize = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlignFontSize(v);
      }
    });
    // This view fills the field named alignStyle but its clicks go to onEditStyle; the label
    // records both names as they stand.
    view = ViewFinder.findRequiredView(source, R.id.tv_edit_style, "field 'alignStyle' and method 'onEditStyle'");
    target.alignStyle = ViewFinder.castView(view, R.id.tv_edit_style, "field 'alignStyle'", TextView.class);
    viewEditStyle = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditStyle(v);
      }
    });
    target.subTitle = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_panel_title, "field 'subTitle'", TextView.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_texts, "field 'recyclerView'", RecyclerView.class);
    // mainPanel is bound as a plain View with no type cast, unlike subPanel on the next line,
    // which must be a LinearLayout.
    target.mainPanel = ViewFinder.findRequiredView(source, R.id.text_list_panel, "field 'mainPanel'");
    target.subPanel = ViewFinder.findRequiredViewAsType(source, R.id.editor_sub_panel, "field 'subPanel'", LinearLayout.class);
    target.ttsLayout = ViewFinder.findRequiredViewAsType(source, R.id.text_batch_tts_layout, "field 'ttsLayout'", ViewGroup.class);
    // ttsBtn is assigned the uncast View, so only findRequiredView's lookup applies and no
    // castView check.
    view = ViewFinder.findRequiredView(source, R.id.tv_tts, "field 'ttsBtn' and method 'onTTS'");
    target.ttsBtn = view;
    viewTts = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onTTS(v);
      }
    });
    target.animationLayout = ViewFinder.findRequiredViewAsType(source, R.id.subtitle_animation_layout, "field 'animationLayout'", ViewGroup.class);
    target.actionBar = ViewFinder.findRequiredViewAsType(source, R.id.layout_bottom, "field 'actionBar'", ViewGroup.class);
    // Confirm, animate and delete have handlers but no presenter field, so this binding holds
    // their only reference.
    view = ViewFinder.findRequiredView(source, R.id.iv_confirm, "method 'onConfirm'");
    viewConfirm = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_animate, "method 'onEditAnimation'");
    viewAnimate = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditAnimation(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.tv_delete, "method 'onDelete'");
    viewDelete = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onDelete(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before clearing, so a second call sees
    // null and throws IllegalStateException instead of clearing twice.
    TextBatchDialogPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every presenter view field set in the constructor, so the presenter stops referring to
    // the layout's views.
    target.llSubTitle = null;
    target.btAll = null;
    target.btSubtitle = null;
    target.btTextSticker = null;
    target.title = null;
    target.resetButton = null;
    target.alignPosition = null;
    target.alignFontSize = null;
    target.alignStyle = null;
    target.subTitle = null;
    target.recyclerView = null;
    target.mainPanel = null;
    target.subPanel = null;
    target.ttsLayout = null;
    target.ttsBtn = null;
    target.animationLayout = null;
    target.actionBar = null;

    // Each listener is removed before its field is nulled; the listener captured the presenter, so
    // leaving it on the view would keep the presenter reachable from the layout.
    viewTextAll.setOnClickListener(null);
    viewTextAll = null;
    viewSubtitle.setOnClickListener(null);
    viewSubtitle = null;
    viewTextSticker.setOnClickListener(null);
    viewTextSticker = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewAlignPosition.setOnClickListener(null);
    viewAlignPosition = null;
    viewAlignFontSize.setOnClickListener(null);
    viewAlignFontSize = null;
    viewEditStyle.setOnClickListener(null);
    viewEditStyle = null;
    viewTts.setOnClickListener(null);
    viewTts = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewAnimate.setOnClickListener(null);
    viewAnimate = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
