/*
 * Shows the jigsaw levels as cards, each coloured and labelled by its status value. A tap on a
 * playable card opens JigSawActivity with that level's number. A tap on a locked or completed card
 * opens a message dialog whose OK button plays the click sound and dismisses it. Items must be
 * Level objects, since binding casts them without a check, and every row uses the
 * raw_level_hidden_object layout. The activity from the constructor supplies resources, launches
 * activities and owns the dialogs, so the adapter must not outlive it.
 */
package com.peltevex.app.bp;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.R;
import com.peltevex.app.model.Level;
import com.peltevex.app.model.Notificationm;
import com.peltevex.app.utils.ClickSound;
import com.peltevex.app.utils.Common;

import java.util.ArrayList;

public class Joinparts_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for colours, strings, the click sound, the launch intent and the dialog.
     */
    private AppCompatActivity  activity;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private ArrayList<Object> data;
    SharedPreferences sharedPreferences;
    String pref_name = Common.pref_name;
    int lastItemPosition = -1;
    boolean scrolldone = false;

    public Joinparts_adapter(AppCompatActivity activity, ArrayList<Object> data) {
        this.activity = activity;
        this.data = data;
        // Opens the preferences file named by Common.pref_name in private mode, once, at
        // construction.
        sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself. The viewType argument is
        // not consulted.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_level_hidden_object, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        getItemViewType(position);

        ViewHolder business_ViewHolder = (ViewHolder) holder;
        // The Level is fetched by the holder's current adapter position rather than by the
        // position argument.
        final int pos = ((ViewHolder) holder).getAdapterPosition();
        final Level level_model = (Level) data.get(pos);

        // Status 0 is locked and shows the lock icon, 1 is playable and shows the status icon, and
        // any other value counts as completed with both icons hidden. For example, status 1 gives
        // the active colour and the title "<level>\n<active text>".
        if (level_model.getStatusValue() == 0) {
            business_ViewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_locked));
            business_ViewHolder.levelTitle.setText(level_model.getLevel() + "\n" + activity.getString(R.string.level_locked));
            business_ViewHolder.text_status_locked.setVisibility(View.VISIBLE);
            business_ViewHolder.textStatus.setVisibility(View.GONE);
        } else if (level_model.getStatusValue() == 1) {
            business_ViewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_active));
            business_ViewHolder.levelTitle.setText(level_model.getLevel() + "\n" + activity.getString(R.string.level_active));
            business_ViewHolder.text_status_locked.setVisibility(View.GONE);
            business_ViewHolder.textStatus.setVisibility(View.VISIBLE);
        } else {
            business_ViewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_complete));
            business_ViewHolder.levelTitle.setText(level_model.getLevel() + "\n" + activity.getString(R.string.level_completed));
            business_ViewHolder.text_status_locked.setVisibility(View.GONE);
            business_ViewHolder.textStatus.setVisibility(View.GONE);

        }

        // The listener holds this Level and checks its status again on each tap, so the outcome
        // reflects the status at tap time.
        business_ViewHolder.cardView.setOnClickListener(v -> {
            ClickSound cs = new ClickSound(activity);
            cs.playSound();

            if (level_model.getStatusValue() == 1) {

                Intent i = new Intent(activity, JigSawActivity.class);
                // The level number travels under the extra key "curentlv", and whoever reads it
                // must use that exact spelling.
                i.putExtra("curentlv", level_model.getCurrentLevel());
                activity.startActivity(i);

            } else if (level_model.getStatusValue() == 0) {
                // A locked level asks the player to finish the previous one first, while a
                // completed level shows a separate message.
                showDialog(activity.getString(R.string.complete_previous_level));
            } else {
                showDialog(activity.getString(R.string.level_completeed));
            }
        });
    }



    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Only Notificationm items yield 0, and Level items yield -1. onCreateViewHolder ignores
        // the value, so all rows look alike.
        if (data.get(position) instanceof Notificationm) {
            return MENU_ITEM_VIEW_TYPE;
        }
        return -1;
    }

    /**
     * Finds the card and its children once per inflated row, so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private RelativeLayout relativeLayout;
        private TextView levelTitle;
        private ImageView textStatus, text_status_locked;

        public ViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.card_view);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            levelTitle = itemView.findViewById(R.id.level_title);
            textStatus = itemView.findViewById(R.id.text_status);
            text_status_locked = itemView.findViewById(R.id.text_status_locked);

        }

        void clearAnimation() {
            cardView.clearAnimation();
        }


    }

    /**
     * Creates a title-less dialog from dialogpic that fills the width, wraps its height and sits
     * centred. The dialog has a transparent window background, so only the layout's own shape is
     * visible.
     */
    public void showDialog(String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpic);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not shown while the activity is finishing, because a window on a closing
        // activity can fail to appear.
        if (!activity.isFinishing()) dialog.show();

        // These lookups work even when show was skipped, since the content view was already set
        // above.
        AppCompatTextView txt = dialog.findViewById(R.id.txt);
        AppCompatTextView txt_cancle = dialog.findViewById(R.id.txt_cancle);
        AppCompatTextView btn_okay = dialog.findViewById(R.id.txt_okay);

        btn_okay.setText(activity.getString(R.string.ok));
        txt.setText(title);
        btn_okay.setOnClickListener(v -> {
            ClickSound cs = new ClickSound(activity);
            cs.playSound();
            dialog.dismiss();
        });
    }

    /**
     * Clears any card animation when the row leaves the window, so a recycled holder starts clean.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).clearAnimation();
    }


}
