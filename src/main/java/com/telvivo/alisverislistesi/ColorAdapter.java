/*
 * Binds a list of ColorApp entries to cards and lets the user apply one as the app color for the
 * toolbar, status bar and navigation bar. When ListelerActivity.adsActive is true, a color must
 * first be unlocked by watching a rewarded ad from the card's image; the reward marks the entry
 * unlocked and writes true to sp under its nameID. Applying a color goes through a confirmation
 * dialog that recolors the bars, moves the check mark and saves the color to appColor under
 * "appColor". The adapter keeps the applied color with the position and holder that show it, so
 * the previous check mark can be cleared.
 */
package com.telvivo.alisverislistesi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorTutucu> {

    private Context mContext;
    private List<ColorApp>colorList;
    /**
     * sp holds the per-color unlock flags, and appColor holds the applied color under the key
     * "appColor".
     */
    private SharedPreferences sp,appColor;
    private Window window;
    private Toolbar toolbarColor;
    private Activity activity;
    private RewardedAd rewardedAd;
    /**
     * activeColor is the applied color int, compared exactly with each entry's colorCode;
     * activePosition is the row that shows it, or -1 while no bound row has matched.
     */
    private int activeColor,activePosition;
    /**
     * The holder last given the check mark, used only together with activePosition.
     */
    private ColorTutucu activeHolder;



    public ColorAdapter(Context mContext, List<ColorApp> colorList, SharedPreferences sp, SharedPreferences appColor, Window window, Toolbar toolbarColor,Activity activity) {
        this.mContext = mContext;
        this.colorList = colorList;
        this.sp = sp;
        this.appColor = appColor;
        this.window = window;
        this.toolbarColor = toolbarColor;
        this.activity = activity;
        // The rewarded ad is created only when ads are active, because colors need no unlocking
        // otherwise.
        if (ListelerActivity.adsActive) {
            loadRewardedAd();
        }
        // Falls back to color30 when no color has been saved yet.
        activeColor = appColor.getInt("appColor",mContext.getResources().getColor(R.color.color30));
        activePosition = -1;



    }

    /**
     * Builds a new RewardedAd on each call; it runs once at construction and again after each ad
     * closes, so a fresh ad is ready for the next unlock.
     */
    private void loadRewardedAd(){
        rewardedAd = new RewardedAd(mContext,"YOUR_REWARDED_AD_UNIT_ID");
        // Both load callbacks are empty, so a failed load only shows up later when isLoaded()
        // returns false on tap.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedAdLoaded() {

            }
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(),adLoadCallback);
    }


    @NonNull
    @Override
    public ColorTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.colorcard,parent,false);
        return new ColorTutucu(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorTutucu holder, final int position) {

        // Every view is reset to the locked state first, because recycled holders would otherwise
        // keep the icons of the row they showed before.
        final ColorApp colorApp = colorList.get(position);

        holder.cardViewColor.setCardBackgroundColor(colorApp.getColorCode());
        holder.textViewColorCard.setVisibility(View.VISIBLE);
        holder.imageViewColorCard.setVisibility(View.VISIBLE);
        holder.imageViewColorCardLocked.setVisibility(View.VISIBLE);
        holder.imageViewColorCardUnlocked.setVisibility(View.INVISIBLE);
        holder.imageViewColorCardCheck.setVisibility(View.INVISIBLE);





        // Binding the row whose color matches the applied one records its holder and position; for
        // example, with activeColor saved as color30, the card with that exact code takes the
        // check mark.
        if (colorApp.getColorCode() == activeColor) {

            activeHolder = holder;
            holder.imageViewColorCardCheck.setVisibility(View.VISIBLE);
            activePosition = position;


        }

        // With ads active, a color stays locked until a rewarded video has been watched for it
        if (ListelerActivity.adsActive) {

            // An unlocked row hides its lock overlay, but shows the unlocked icon only when it is
            // not the applied color, so it never shows that icon together with the check mark.
            if (colorApp.isUnlocked()) {

                holder.textViewColorCard.setVisibility(View.INVISIBLE);
                holder.imageViewColorCard.setVisibility(View.INVISIBLE);
                holder.imageViewColorCardLocked.setVisibility(View.INVISIBLE);

                if (colorApp.getColorCode() != activeColor) {

                    holder.imageViewColorCardUnlocked.setVisibility(View.VISIBLE);

                }

            }

        } else {

            // Without ads every color is treated as unlocked, whatever isUnlocked() returns.
            holder.textViewColorCard.setVisibility(View.INVISIBLE);
            holder.imageViewColorCard.setVisibility(View.INVISIBLE);
            holder.imageViewColorCardLocked.setVisibility(View.INVISIBLE);

            if (colorApp.getColorCode() != activeColor) {

                holder.imageViewColorCardUnlocked.setVisibility(View.VISIBLE);

            }

        }



        // Tapping a locked color only shows a message; an unlocked one, or any color when ads are
        // off, opens the confirmation dialog.
        holder.cardViewColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                final int colorID = colorApp.getColorCode();

                if (ListelerActivity.adsActive) {

                    if (!colorApp.isUnlocked()) {

                       showMessage(mContext.getResources().getString(R.string.watchAdMessage));


                    } else {


                        applyColorDialog(colorID,holder,position);
                    }



                } else {

                    applyColorDialog(colorID,holder,position);
                }

            }
        });

        // Tapping the card's image starts the unlock flow, which needs an ad that has finished
        // loading.
        holder.imageViewColorCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (rewardedAd.isLoaded()) {

                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdClosed() {

                            // Runs whether or not the reward was earned, so closing the ad early
                            // still queues a new one.
                            loadRewardedAd();

                        }

                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                            // Updates the views directly to match how an unlocked, non-applied row
                            // is bound, without waiting for a rebind.
                            holder.textViewColorCard.setVisibility(View.INVISIBLE);
                            holder.imageViewColorCard.setVisibility(View.INVISIBLE);
                            holder.imageViewColorCardLocked.setVisibility(View.INVISIBLE);
                            holder.imageViewColorCardUnlocked.setVisibility(View.VISIBLE);
                            colorApp.setUnlocked(true);

                            SharedPreferences.Editor editor = sp.edit();
                            // The key is nameID as a decimal string, so an entry with nameID 7 is
                            // stored as "7" = true; apply() writes it in the background.
                            editor.putBoolean(String.valueOf(colorApp.getNameID()),true);
                            editor.apply();


                        }

                        @Override
                        public void onRewardedAdFailedToShow(int i) {



                            showMessage(mContext.getResources().getString(R.string.videoCantShown));
                        }
                    };
                    // The activity is needed so the ad can be shown full screen over it.
                    rewardedAd.show(activity,adCallback);

                } else {

                    showMessage(mContext.getResources().getString(R.string.videoNotLoaded));

                }




            }
        });


    }

    /**
     * Yes applies colorID; No only closes the dialog and changes nothing.
     */
    private void applyColorDialog(final int colorID,final ColorTutucu holder,final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AlertDialogTheme);
        builder.setTitle(mContext.getResources().getString(R.string.applyColor));
        builder.setMessage(mContext.getResources().getString(R.string.applyColorMessage));
        builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                toolbarColor.setBackgroundColor(colorID);

                // Status and navigation bar colors can only be set on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    window.setNavigationBarColor(colorID);
                    window.setStatusBarColor(colorID);

                }

                // Clears the previous row's check mark, first, so that a row applied again keeps
                // it. This is skipped while no bound row has matched the saved color, and when the
                // holder was recycled for another row: the row is then drawn anew when it is bound.
                if (activePosition != -1 && activeHolder.getAdapterPosition() == activePosition) {
                    activeHolder.imageViewColorCardCheck.setVisibility(View.INVISIBLE);
                    activeHolder.imageViewColorCardUnlocked.setVisibility(View.VISIBLE);

                }
                // The chosen row swaps its unlocked icon for the check mark, the same state
                // onBindViewHolder draws for the applied color.
                holder.imageViewColorCardCheck.setVisibility(View.VISIBLE);
                holder.imageViewColorCardUnlocked.setVisibility(View.INVISIBLE);

                // Kept in step with the saved value, so later binds and the next apply compare
                // against the new color and clear the right row.
                activeColor = colorID;
                activePosition = position;
                activeHolder = holder;



                // Persisted so the choice survives restarts and is read back at construction.
                SharedPreferences.Editor editor1 = appColor.edit();
                editor1.putInt("appColor", colorID);
                editor1.apply();

            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    /**
     * Looks up the card, the text, the ad image, the check mark and the lock and unlock icons once
     * per inflated card.
     */
    public class ColorTutucu extends RecyclerView.ViewHolder {
        public TextView textViewColorCard;
        public ImageView imageViewColorCard,imageViewColorCardCheck,imageViewColorCardLocked,imageViewColorCardUnlocked;
        public CardView cardViewColor;
        public ColorTutucu(View itemView) {
            super(itemView);


            textViewColorCard = itemView.findViewById(R.id.textViewColorCard);
            imageViewColorCard = itemView.findViewById(R.id.imageViewColorCard);
            imageViewColorCardCheck = itemView.findViewById(R.id.imageViewColorCardCheck);
            imageViewColorCardLocked = itemView.findViewById(R.id.imageViewColorCardLocked);
            imageViewColorCardUnlocked = itemView.findViewById(R.id.imageViewColorCardUnlocked);
            cardViewColor = itemView.findViewById(R.id.cardViewColor);

        }

    }

    /**
     * Shows a short toast centered horizontally, moved 500 px down from the center.
     */
    public void showMessage(String text) {
        Toast toast = Toast.makeText(mContext,text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,500);
        toast.show();
    }
}
