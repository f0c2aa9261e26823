/*
 * Collects the controls of the audio notes popup card: close, delete, play, record and save
 * buttons plus the heading and time text. inflate builds the card and passes it to bind, which
 * requires eight child views in a fixed order and throws at the first one missing. The holder
 * exposes seven of them and the card root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.telbeza.Lonestar.fmsports.R;

public final class PopupAudioNotesBinding {
  private final CardView rootView;

  public final ImageButton btnClose;

  public final ImageButton btnDelete;

  public final ImageButton btnPlay;

  public final ImageButton btnRecord;

  public final ImageButton btnSave;

  public final TextView tvNoteHeading;

  public final TextView txtTime;

  private PopupAudioNotesBinding(CardView rootView, ImageButton btnClose,
      ImageButton btnDelete, ImageButton btnPlay, ImageButton btnRecord,
      ImageButton btnSave, TextView tvNoteHeading, TextView txtTime,
      View view) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDelete = btnDelete;
    this.btnPlay = btnPlay;
    this.btnRecord = btnRecord;
    this.btnSave = btnSave;
    this.tvNoteHeading = tvNoteHeading;
    this.txtTime = txtTime;
  }

  public CardView getRoot() {
    return rootView;
  }

  public static PopupAudioNotesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that addView below attaches it only when asked; a null parent with
    // attachToParent true fails there.
    View root = inflater.inflate(R.layout.popup_audio_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupAudioNotesBinding bind(View rootView) {
    // Breaks out with the ID of the first missing required view.
    int id;
    missingId: {
      // Checks start with btn_close, so it is reported first when several buttons are missing.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_record;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.tv_note_heading;
      TextView tvNoteHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteHeading == null) {
        break missingId;
      }

      id = R.id.txt_time;
      TextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The child with ID view is required too: a card missing only this one still fails with its
      // name, although the holder keeps no field for it.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast fails unless the layout root is a CardView.
      return new PopupAudioNotesBinding((CardView) rootView, btnClose, btnDelete, btnPlay,
          btnRecord, btnSave, tvNoteHeading, txtTime, view);
    }
    // For a card lacking btn_save, id stays R.id.btn_save after the break and the message ends
    // with its package:id/btn_save name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
