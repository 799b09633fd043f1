/*
 * A RecyclerView adapter that shows a list of Level items as cards. Each card's colour, label and
 * status icon depend on the level's status: 0 is locked, 1 is active, and any other value is
 * completed. Tapping a card plays a click sound. It then starts GameActivity with the level number
 * for an active level, or calls showDialog with a message for a locked or completed one.
 * showDialog builds a full-width, centred dialog that only its OK button dismisses.
 */
package com.peltevex.app.coloredpipes;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Coloredpipest_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    /**
     * Typed as Object, but onBindViewHolder casts every element to Level, so each item must be a
     * Level.
     */
    private ArrayList<Object> data;
    SharedPreferences sharedPreferences;
    private AppCompatActivity activity;
    String pref_name = Common.pref_name;

    public Coloredpipest_adapter(AppCompatActivity activity, ArrayList<Object> data)
    {
        this.activity = activity;
        this.data = data;
        sharedPreferences = activity.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;
        // The same layout is used whatever viewType getItemViewType gives.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_level_hidden_object, parent, false);
        return new ViewHolder(view);
    }

    int lastItemPosition = -1;
    boolean scrolldone = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        getItemViewType(position);

        ViewHolder viewHolder = (ViewHolder) holder;
        // The position is read from the holder rather than the argument.
        int pos = viewHolder.getAdapterPosition();

        Level level = (Level) data.get(pos);
        // Locked cards show only the lock icon, active cards show only the status icon, and
        // completed cards show neither.
        if (level.getStatusValue() == 0)
        {

            viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_locked));
            viewHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_locked));
            viewHolder.text_status_locked.setVisibility(View.VISIBLE);
            viewHolder.textStatus.setVisibility(View.GONE);
        }
        else if (level.getStatusValue() == 1)
        {

            viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_active));
            viewHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_active));
            viewHolder.text_status_locked.setVisibility(View.GONE);
            viewHolder.textStatus.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.level_complete));
            viewHolder.levelTitle.setText(level.getLevel() + "\n" + activity.getString(R.string.level_completed));
            viewHolder.text_status_locked.setVisibility(View.GONE);
            viewHolder.textStatus.setVisibility(View.GONE);
        }
        viewHolder.cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ClickSound(activity).playSound();
                // The status is read when the card is tapped, not when it was bound, so a changed
                // status takes effect without a rebind.
                if (level.getStatusValue() == 1)
                {
                    Intent intent = new Intent(activity, GameActivity.class);
                    // The game screen reads the level number from the "curentlv" extra.
                    intent.putExtra("curentlv", level.getCurrentLevel());
                    activity.startActivity(intent);
                }
                else if (level.getStatusValue() == 0)
                    showDialog(activity.getString(R.string.complete_previous_level));
                else
                    showDialog(activity.getString(R.string.level_completeed));
            }
        });

    }


    @Override
    public int getItemCount()
    {
        return data.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        // Gives 0 for Notificationm items and -1 for anything else.
        if (data.get(position) instanceof Notificationm)
        {
            return MENU_ITEM_VIEW_TYPE;
        }
        else
            return -1;
    }

    /**
     * Caches the card's views so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private CardView cardView;
        private RelativeLayout relativeLayout;
        private TextView levelTitle;
        private ImageView textStatus;
        private ImageView text_status_locked;

        public ViewHolder(View itemView)
        {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardview_new);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            levelTitle = (TextView) itemView.findViewById(R.id.level_title);
            textStatus = (ImageView) itemView.findViewById(R.id.text_status);
            text_status_locked = (ImageView) itemView.findViewById(R.id.text_status_locked);
        }

        void clearAnimation()
        {
            cardView.clearAnimation();
        }

    }


    /**
     * Shows a message in the dialogpic layout with a single OK button.
     */
    public void showDialog(String str)
    {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogpic);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width, height and gravity
        // change.
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);
        // The animation style is set directly on the attributes object after setAttributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // The transparent background lets the layout's own shape show without the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A dialog is not shown on a finishing activity; the views below are still looked up and
        // filled in.
        if (!activity.isFinishing())
            dialog.show();

        AppCompatTextView txt, tit, txtCancle;
        txt = (AppCompatTextView) dialog.findViewById(R.id.txt);
        tit = (AppCompatTextView) dialog.findViewById(R.id.title);
        txtCancle = (AppCompatTextView) dialog.findViewById(R.id.txt_cancle);

        AppCompatTextView txtCreate = (AppCompatTextView) dialog.findViewById(R.id.txt_okay);
        txtCreate.setText(activity.getString(R.string.ok));

        txt.setText(str);

        txtCreate.setOnClickListener(view ->
        {
            new ClickSound(activity).playSound();
            dialog.dismiss();
        });
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast holds. Clearing the animation keeps
     * a recycled card from carrying over a running one.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        ((ViewHolder) holder).clearAnimation();
    }
}
