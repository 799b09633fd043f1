/*
 * Shows a list of levels as cards whose colour, title and status icons depend on each level's
 * status value: 0 locked, 1 active, anything else completed. Tapping an active card starts
 * FindDiffActivity with the level's current-level value under the extra "curentlv". Tapping a
 * locked or completed card opens a centred message dialog built by showDialog. Every row is bound
 * as a Level, so the list must hold only Level objects even though getItemViewType checks for
 * Notificationm.
 */
package com.peltevex.app.d.finddiff;

import android.app.Dialog;
import android.content.Context;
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

import androidx.annotation.NonNull;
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

public class Level_find_diff_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private AppCompatActivity activity;
    private ArrayList<Object> data;

    public Level_find_diff_adapter(AppCompatActivity activity, ArrayList<Object> data) {
        this.activity = activity;
        this.data = data;
        // Field initializers run before the constructor body, so pref_name already holds
        // Common.pref_name here.
        sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout. attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_level_hidden_object, parent, false));
    }

    String pref_name = Common.pref_name;
    SharedPreferences sharedPreferences;


    boolean scrolldone = false;
    int lastItemPosition = -1;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        getItemViewType(position);
        final ViewHolder menuItemHolder = (ViewHolder) holder;
        final int adapterPosition = menuItemHolder.getAdapterPosition();
        // Any item that is not a Level throws ClassCastException here.
        final Level level = (Level) data.get(adapterPosition);

        // Each branch sets both icons' visibility. Recycled holders keep the last bound state, so
        // a branch that skipped one would leave a stale icon.
        if (level.getStatusValue() == 0) {
            menuItemHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_locked));
            menuItemHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_locked));
            menuItemHolder.text_status_locked.setVisibility(View.VISIBLE);
            menuItemHolder.textStatus.setVisibility(View.GONE);

        } else if (level.getStatusValue() == 1){
            menuItemHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_active));
            menuItemHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_active));
            menuItemHolder.text_status_locked.setVisibility(View.GONE);
            menuItemHolder.textStatus.setVisibility(View.VISIBLE);

        }else{
            menuItemHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_complete));
            menuItemHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_completed));
            menuItemHolder.text_status_locked.setVisibility(View.GONE);
            menuItemHolder.textStatus.setVisibility(View.GONE);

        }

        // The lambda captures this binding's Level. The status is read again at click time, so a
        // change to that object after binding changes the click result before the card is redrawn.
        menuItemHolder.cardView.setOnClickListener(v -> {

            new ClickSound(activity).playSound();

            if (level.getStatusValue() == 1) {

                Intent in= new Intent(activity, FindDiffActivity.class);
                in.putExtra("curentlv",level.getCurrentLevel());
                activity.startActivity(in);

            } else if (level.getStatusValue() == 0){

                  // Only status 0 gets the "complete previous level" message. Every other
                  // non-active value gets the completed message, which matches the card colouring
                  // above.
                  showDialog(activity.getString(R.string.complete_previous_level));
            }
            else{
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
        // Returns 0 only for Notificationm items and -1 for everything else. Neither value affects
        // which layout is inflated.
        if (this.data.get(position) instanceof Notificationm)
            return MENU_ITEM_VIEW_TYPE;
        return -1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private RelativeLayout relativeLayout;
        private TextView levelTitle;
        private ImageView textStatus,text_status_locked;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            levelTitle = itemView.findViewById(R.id.level_title);
            textStatus = itemView.findViewById(R.id.text_status);
            text_status_locked = itemView.findViewById(R.id.text_status_locked);

        }

        void clearAnimation()
        {
            // Stops any running card animation so a recycled row does not carry it into its next
            // binding.
            cardView.clearAnimation();
        }

    }

    /**
     * Builds a fresh dialog on each call. It has no title bar, full width, content height and a
     * centred position. The transparent background lets the dialogpic layout supply its own shape.
     */
    public void showDialog(String text) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpic);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starting from the window's current attributes means only width, height and gravity are
        // overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // Changes the live attributes object after setAttributes, so the animation style applies
        // to the window's show and dismiss transitions.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Showing a dialog for a finishing activity could fail to attach a window. The views below
        // are still looked up and filled either way.
        if (!activity.isFinishing())
            dialog.show();

        // findViewById works once setContentView has run, even if the dialog was not shown.
        AppCompatTextView txt = dialog.findViewById(R.id.txt);
        AppCompatTextView txt_cancle = dialog.findViewById(R.id.txt_cancle);
        AppCompatTextView txt_okay = dialog.findViewById(R.id.txt_okay);
        txt_okay.setText(activity.getString(R.string.ok));
        txt.setText(text);

        // Only the OK button is given a listener, and it simply dismisses the dialog.
        txt_okay.setOnClickListener(v -> {
            dialog.dismiss();

        });

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        ((ViewHolder) holder).clearAnimation();

    }
}
