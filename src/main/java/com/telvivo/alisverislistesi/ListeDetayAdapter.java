/*
 * Shows the items of one shopping list as RecyclerView cards and writes each user change straight
 * to the database through ListelerDAO. A card shows a name, a quantity, an optional price and a
 * checked state. Checking or unchecking an item, deleting it from the popup menu, or saving the
 * edit dialog follow one path: update the database and the in-memory Liste and ListeDetay objects,
 * reload the item list in the list's sort order, refresh the shared result label, then call
 * notifyDataSetChanged. Three running totals (all, checked, unchecked) are shared by every
 * handler, and gosterim picks which one the label shows. The handlers also enable the static
 * delete-selected menu item in ListeDetayActivity only while at least one item is checked.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Each bind installs fresh listeners that capture that row's ListeDetay and holder, so handlers
 * act on the item currently shown in the card.
 */
public class ListeDetayAdapter extends RecyclerView.Adapter<ListeDetayAdapter.ListeDetayTutucu> {

    private Context mContext;
    private List<ListeDetay> listeDetayList;
    /**
     * Database handle passed to every ListelerDAO and UrunlerDAO call; the adapter opens no
     * connection of its own.
     */
    private Veritabani vt;
    /**
     * The list being shown; its checked and product counts are mutated here alongside the database
     * so later handlers read the updated numbers.
     */
    private Liste secilenListe;
    /**
     * 1 shows the price column and the dialog with a price field; any other value hides prices and
     * keeps an item's stored price on edit.
     */
    private int fiyatGoster;
    /**
     * Label that receives the total chosen by gosterim; other gosterim values leave its text
     * untouched.
     */
    private TextView textViewSonuc;
    /**
     * 0 selects the overall total, 1 the checked total, 2 the unchecked total.
     */
    private int gosterim;
    private TextView textViewWelcome;
    private ImageView imageViewWelcome;
    /**
     * Used only to place toast messages relative to its height.
     */
    private View root;
    /**
     * Running totals seeded by the caller; toggles adjust them by one item's price times quantity,
     * while delete and edit rebuild all three in showMaliyet.
     */
    private double toplamMaliyet;
    private double seciliMaliyet;
    private double kalanMaliyet;
    private Animation animationLongClick;

    /**
     * Currency text put before or after formatted amounts by currencyFormat.
     */
    private String paraBirimi;

    public ListeDetayAdapter(Context mContext,
                             List<ListeDetay> listeDetayList,
                             Veritabani vt,
                             Liste secilenListe,
                             int fiyatGoster,
                             TextView textViewSonuc,
                             int gosterim,
                             TextView textViewWelcome,
                             ImageView imageViewWelcome,
                             View root,
                             double toplamMaliyet,
                             double seciliMaliyet,
                             double kalanMaliyet) {

        this.mContext = mContext;
        this.listeDetayList = listeDetayList;
        this.vt = vt;
        this.secilenListe = secilenListe;
        this.fiyatGoster = fiyatGoster;
        this.textViewSonuc = textViewSonuc;
        this.gosterim = gosterim;
        this.textViewWelcome = textViewWelcome;
        this.imageViewWelcome = imageViewWelcome;
        this.root = root;
        this.toplamMaliyet = toplamMaliyet;
        this.seciliMaliyet = seciliMaliyet;
        this.kalanMaliyet = kalanMaliyet;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // "false" marks that no currency was ever saved, so the resource default is used instead.
        paraBirimi = sharedPreferences.getString("selectedCurrency", "false");

        if (paraBirimi.equals("false")){
            paraBirimi = mContext.getResources().getString(R.string.defaultCurrency);
        }

        // Loaded once here and reused by every card's long-click handler.
        animationLongClick = AnimationUtils.loadAnimation(mContext, R.anim.longclick);

    }

    @NonNull
    @Override
    public ListeDetayTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listedetaycard, parent, false);
        return new ListeDetayTutucu(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListeDetayTutucu holder, int position) {
        final ListeDetay listeDetay = listeDetayList.get(position);

        // Cards are recycled, so both branches set icon, background and strike-through; without
        // the else a reused card would keep a previous item's checked look.
        if (listeDetay.getSecili() == 1){
            holder.imageViewCheck.setImageResource(R.drawable.checkboxcheckedwhite);
            holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeler));
            holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.imageViewCheck.setImageResource(R.drawable.checkboxempty);
            holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));
            // AND with the inverted flag clears only strike-through and keeps the other paint
            // flags.
            holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        holder.textViewAd.setText(listeDetay.getUrunAdi());

        // The name's end constraint is rewritten on every bind so the name stops before the price
        // when prices show, or before the quantity when they don't.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(holder.clListeDetay);
        int margin6;
        // 6 dp in pixels; on a 480 dpi screen that is 6 × 480 / 160 = 18 px.
        margin6 = (int) convertDpToPixel(6, mContext);
        if (fiyatGoster == 1){
            holder.textViewFiyat.setText(currencyFormat(listeDetay.getFiyat()));
            // The leading space separates the quantity from the price shown beside it.
            holder.textViewMiktar.setText(" x" + miktarFormat(listeDetay.getMiktar()));
            constraintSet.connect(holder.textViewAd.getId(), ConstraintSet.END, holder.textViewFiyat.getId(), ConstraintSet.START, margin6);
            constraintSet.applyTo(holder.clListeDetay);
            holder.textViewFiyat.setVisibility(View.VISIBLE);
            holder.textViewMiktar.setVisibility(View.VISIBLE);
        }else{
            holder.textViewMiktar.setText("x" + miktarFormat(listeDetay.getMiktar()));
            constraintSet.connect(holder.textViewAd.getId(), ConstraintSet.END, holder.textViewMiktar.getId(), ConstraintSet.START, margin6);
            constraintSet.applyTo(holder.clListeDetay);
            holder.textViewFiyat.setVisibility(View.INVISIBLE);
            // Without prices a quantity of 1 or less is hidden; a quantity of 3 shows "x3".
            if (listeDetay.getMiktar() <= 1) {
                holder.textViewMiktar.setVisibility(View.INVISIBLE);
            }else{
                holder.textViewMiktar.setVisibility(View.VISIBLE);
            }
        }

        // Toggles the checked state; the name's click handler below repeats the same steps.
        holder.imageViewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listeDetay.getSecili() == 1){
                    holder.imageViewCheck.setImageResource(R.drawable.checkboxempty);
                    holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));
                    holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));


                    // Count is derived from the cached Liste rather than re-counted, so it stays
                    // right only while every change goes through these handlers.
                    int seciliAdedi = secilenListe.getSeciliAdedi()-1;

                    // The list's checked count and the item's flag are written before the
                    // in-memory objects change.
                    new ListelerDAO().setSeciliAdediForListe(vt, secilenListe.getListeID(), seciliAdedi);
                    new ListelerDAO().setSeciliForListeDetay(vt, listeDetay.getDetayID(), 0);

                    listeDetay.setSecili(0);

                    secilenListe.setSeciliAdedi(seciliAdedi);

                    int gosterim = ListeDetayAdapter.this.gosterim;
                    // Unchecking moves this item's cost from the checked total to the unchecked
                    // total; price 2.5 with quantity 4 moves 10. The overall total is unchanged.
                    kalanMaliyet = kalanMaliyet + (listeDetay.getFiyat()*listeDetay.getMiktar());
                    seciliMaliyet = seciliMaliyet - (listeDetay.getFiyat()*listeDetay.getMiktar());

                    // Only modes 0, 1 and 2 update the label; any other mode leaves the previous
                    // text.
                    if (gosterim == 0){
                        textViewSonuc.setText(currencyFormat(toplamMaliyet));
                    }else if (gosterim == 1){
                        textViewSonuc.setText(currencyFormat(seciliMaliyet));
                    }else if (gosterim == 2){
                        textViewSonuc.setText(currencyFormat(kalanMaliyet));
                    }

                    // Reloads in the list's sort order (0 default, 1 by category, 2 by insertion,
                    // 3 special); any other value keeps the old list object, whose item was
                    // already updated in place.
                    if (secilenListe.getSiralama() == 0) {
                        listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 1) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 2) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 3) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                    }

                    // Rebinds every row, since the reload may have changed row order.
                    notifyDataSetChanged();

                }else{
                    holder.imageViewCheck.setImageResource(R.drawable.checkboxcheckedwhite);
                    holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeler));
                    holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // Checking adds one to the list's checked count and, below, moves the item's
                    // cost from unchecked to checked.
                    int seciliAdedi = secilenListe.getSeciliAdedi()+1;

                    new ListelerDAO().setSeciliAdediForListe(vt, secilenListe.getListeID(), seciliAdedi);
                    new ListelerDAO().setSeciliForListeDetay(vt, listeDetay.getDetayID(), 1);

                    listeDetay.setSecili(1);

                    secilenListe.setSeciliAdedi(seciliAdedi);

                    int gosterim = ListeDetayAdapter.this.gosterim;
                    kalanMaliyet = kalanMaliyet - (listeDetay.getFiyat()*listeDetay.getMiktar());
                    seciliMaliyet = seciliMaliyet + (listeDetay.getFiyat()*listeDetay.getMiktar());

                    if (gosterim == 0){
                        textViewSonuc.setText(currencyFormat(toplamMaliyet));
                    }else if (gosterim == 1){
                        textViewSonuc.setText(currencyFormat(seciliMaliyet));
                    }else if (gosterim == 2){
                        textViewSonuc.setText(currencyFormat(kalanMaliyet));
                    }

                    if (secilenListe.getSiralama() == 0) {
                        listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 1) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 2) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 3) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                    }

                    notifyDataSetChanged();
                }

                // The delete-selected action is usable only while at least one item is checked,
                // judged by the count just updated.
                if (secilenListe.getSeciliAdedi() == 0){
                    ListeDetayActivity.itemDeleteSelected.setEnabled(false);
                }else{
                    ListeDetayActivity.itemDeleteSelected.setEnabled(true);
                }

            }
        });


        // Tapping the name acts exactly like tapping the checkbox.
        holder.textViewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listeDetay.getSecili() == 1){
                    holder.imageViewCheck.setImageResource(R.drawable.checkboxempty);
                    holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));
                    holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));


                    int seciliAdedi = secilenListe.getSeciliAdedi()-1;

                    new ListelerDAO().setSeciliAdediForListe(vt, secilenListe.getListeID(), seciliAdedi);
                    new ListelerDAO().setSeciliForListeDetay(vt, listeDetay.getDetayID(), 0);

                    listeDetay.setSecili(0);

                    secilenListe.setSeciliAdedi(seciliAdedi);

                    int gosterim = ListeDetayAdapter.this.gosterim;
                    kalanMaliyet = kalanMaliyet + (listeDetay.getFiyat()*listeDetay.getMiktar());
                    seciliMaliyet = seciliMaliyet - (listeDetay.getFiyat()*listeDetay.getMiktar());

                    if (gosterim == 0){
                        textViewSonuc.setText(currencyFormat(toplamMaliyet));
                    }else if (gosterim == 1){
                        textViewSonuc.setText(currencyFormat(seciliMaliyet));
                    }else if (gosterim == 2){
                        textViewSonuc.setText(currencyFormat(kalanMaliyet));
                    }

                    if (secilenListe.getSiralama() == 0) {
                        listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 1) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 2) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 3) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                    }

                    notifyDataSetChanged();

                }else{
                    holder.imageViewCheck.setImageResource(R.drawable.checkboxcheckedwhite);
                    holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeler));
                    holder.textViewAd.setPaintFlags(holder.textViewAd.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    int seciliAdedi = secilenListe.getSeciliAdedi()+1;

                    new ListelerDAO().setSeciliAdediForListe(vt, secilenListe.getListeID(), seciliAdedi);
                    new ListelerDAO().setSeciliForListeDetay(vt, listeDetay.getDetayID(), 1);

                    listeDetay.setSecili(1);

                    secilenListe.setSeciliAdedi(seciliAdedi);

                    int gosterim = ListeDetayAdapter.this.gosterim;
                    kalanMaliyet = kalanMaliyet - (listeDetay.getFiyat()*listeDetay.getMiktar());
                    seciliMaliyet = seciliMaliyet + (listeDetay.getFiyat()*listeDetay.getMiktar());

                    if (gosterim == 0){
                        textViewSonuc.setText(currencyFormat(toplamMaliyet));
                    }else if (gosterim == 1){
                        textViewSonuc.setText(currencyFormat(seciliMaliyet));
                    }else if (gosterim == 2){
                        textViewSonuc.setText(currencyFormat(kalanMaliyet));
                    }

                    if (secilenListe.getSiralama() == 0) {
                        listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 1) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 2) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 3) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                    }

                    notifyDataSetChanged();
                }

                if (secilenListe.getSeciliAdedi() == 0){
                    ListeDetayActivity.itemDeleteSelected.setEnabled(false);
                }else{
                    ListeDetayActivity.itemDeleteSelected.setEnabled(true);
                }

            }
        });

        holder.imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.MyPopupmenuStyle);
                // The popup is anchored to the card's more icon and themed through the wrapper
                // context.
                PopupMenu popup = new PopupMenu(ctw, holder.imageViewMore);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.listedetaymorepopupmenu, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.actionListeDetayMoreAdet: {

                                // position is the one captured at bind time; alertGoster fills the
                                // dialog from listeDetay, the item this row shows.
                                alertGoster(listeDetay, position);

                                return true;
                            }
                            case R.id.actionListeDetayMoreSil: {

                                // Starts from the current checked count; it falls by one only if
                                // the deleted item was checked, so both counts stay consistent
                                // after deletion.
                                int seciliAdedi = secilenListe.getSeciliAdedi();

                                // A checked item must drop out of the checked count before
                                // deletion, or the list would count a checked item that no longer
                                // exists.
                                if (listeDetay.getSecili() == 1){
                                    holder.imageViewCheck.setImageResource(R.drawable.checkboxempty);
                                    holder.clListeDetay.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));

                                    listeDetay.setSecili(0);
                                    seciliAdedi = seciliAdedi-1;

                                    secilenListe.setSeciliAdedi(seciliAdedi);

                                }

                                // The row is removed from the database first, so the reload below
                                // no longer returns it.
                                new ListelerDAO().deleteUrunFromListeDetay(vt, listeDetay.getDetayID());

                                int urunAdedi = secilenListe.getUrunAdedi()-1;

                                // Product and checked counts are written together in one call.
                                new ListelerDAO().setUrunVeSeciliAdediForListe(vt, secilenListe.getListeID(), urunAdedi, seciliAdedi);

                                secilenListe.setUrunAdedi(urunAdedi);

                                if (secilenListe.getSiralama() == 0) {
                                    listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                                }else if (secilenListe.getSiralama() == 1) {
                                    listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                                }else if (secilenListe.getSiralama() == 2) {
                                    listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                                }else if (secilenListe.getSiralama() == 3) {
                                    listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                                }

                                // When the list becomes empty, the result shows "-" and the
                                // welcome text and clickable image come back. Either way the totals
                                // are recomputed from the reloaded list.
                                if (listeDetayList.size() == 0){
                                    showMaliyet();
                                    textViewSonuc.setText("-");
                                    textViewWelcome.setVisibility(View.VISIBLE);
                                    imageViewWelcome.setVisibility(View.VISIBLE);
                                    imageViewWelcome.setClickable(true);
                                }else{
                                    showMaliyet();
                                }

                                if (secilenListe.getSeciliAdedi() == 0){
                                    ListeDetayActivity.itemDeleteSelected.setEnabled(false);
                                }else{
                                    ListeDetayActivity.itemDeleteSelected.setEnabled(true);
                                }

                                // Called after the reload so the removed row disappears and the
                                // rest rebind in sorted order.
                                notifyDataSetChanged();

                                return true;
                            }
                        }

                        // Menu items other than the two handled above are also reported as
                        // consumed.
                        return true;
                    }
                });

            }
        });

        // Tapping the price or the quantity opens the same edit dialog as the popup's edit entry.
        holder.textViewFiyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertGoster(listeDetay, position);
            }
        });

        holder.textViewMiktar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertGoster(listeDetay, position);
            }
        });

        // Long press only plays the animation on the card.
        holder.cardViewListeDetay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.startAnimation(animationLongClick);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the list currently held; the field is replaced on every reload, so the count
        // follows the database.
        return listeDetayList.size();
    }

    /**
     * Holds the card's views, looked up once when the card is created so binds skip repeated
     * findViewById calls.
     */
    public class ListeDetayTutucu extends RecyclerView.ViewHolder{

        public ImageView imageViewCheck;
        public ImageView imageViewMore;
        public TextView textViewAd;
        public TextView textViewFiyat;
        public TextView textViewMiktar;
        public ConstraintLayout clListeDetay;
        public CardView cardViewListeDetay;

        public ListeDetayTutucu(@NonNull View itemView) {
            super(itemView);
            imageViewCheck = itemView.findViewById(R.id.imageViewCardListeDetayCheck);
            imageViewMore = itemView.findViewById(R.id.imageViewCardListeDetayMore);
            textViewAd = itemView.findViewById(R.id.textViewCardListeDetayMalzemeAdi);
            textViewMiktar = itemView.findViewById(R.id.textViewCardListeDetayMiktar);
            textViewFiyat  = itemView.findViewById(R.id.textViewCardListeDetayFiyat);
            clListeDetay = itemView.findViewById(R.id.clListeDetayCard);
            cardViewListeDetay = itemView.findViewById(R.id.cardViewListeDetay);
        }
    }

    /**
     * Opens an edit dialog for one item and saves name, quantity and, when shown, price after
     * validating them.
     */
    public void alertGoster(final ListeDetay listeDetay, final int position){
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View onayView;
        final EditText editTextUrunAdi;
        final EditText editTextUrunMiktar;
        final EditText editTextUrunFiyat;

        // The layout depends on fiyatGoster; without prices there is no price field, which is why
        // editTextUrunFiyat may be null and every price check below tests for it.
        if (fiyatGoster == 1){
            onayView = layoutInflater.inflate(R.layout.listedetayalertdialogyeni, null);
            editTextUrunAdi = onayView.findViewById(R.id.TILeditTextListeDetayAlertAd);
            editTextUrunMiktar = onayView.findViewById(R.id.TILeditTextListeDetayAlertMiktar);
            editTextUrunFiyat = onayView.findViewById(R.id.TILeditTextListeDetayAlertFiyat);
            // Values are prefilled with a dot decimal and no grouping so Double.parseDouble can
            // read them back; 1234.5 becomes "1234.5".
            editTextUrunFiyat.setText(formatEditTextValues(listeDetay.getFiyat()));
        }else{
            onayView = layoutInflater.inflate(R.layout.listedetayalertdialognofiyatyeni, null);
            editTextUrunAdi = onayView.findViewById(R.id.yeni1);
            editTextUrunMiktar = onayView.findViewById(R.id.yeni2);
            editTextUrunFiyat = null;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        String title = mContext.getResources().getString(R.string.editProduct);
        String positiveText = mContext.getResources().getString(R.string.ok);
        String negativeText = mContext.getResources().getString(R.string.ignore);

        editTextUrunAdi.setText(listeDetay.getUrunAdi());
        editTextUrunMiktar.setText(formatEditTextValues(listeDetay.getMiktar()));

        alertDialog.setTitle(title);
        alertDialog.setView(onayView);

        // Empty handlers still make the builder create both buttons; the positive one gets its
        // real listener after show.
        alertDialog.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alert1 = alertDialog.create();
        // The dialog must be shown before getButton, which returns the button only once the dialog
        // has been built.
        alert1.show();

        // Replaces the default positive handler so the dialog stays open on invalid input
        alert1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stays 1 only if every check passes; it gates both saving and dismissing.
                int control = 1;

                // Checks run in order and stop at the first failure, so only one message shows per
                // tap.
                if (editTextUrunAdi.getText().toString().trim().equals("")){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.noProductName);
                    showMessage(message);
                }else if (editTextUrunMiktar.getText().toString().trim().equals("") || editTextUrunMiktar.getText().toString().trim().equals(".")){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.noProductAmount);
                    showMessage(message);
                }else if (Double.parseDouble(editTextUrunMiktar.getText().toString().trim()) <= 0){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.positiveProductAmount);
                    showMessage(message);
                }else if (fiyatGoster == 1 && editTextUrunFiyat != null && editTextUrunFiyat.getText().toString().trim().equals("")){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.noProductPrice);
                    showMessage(message);
                }else if (fiyatGoster == 1 && editTextUrunFiyat != null && editTextUrunFiyat.getText().toString().trim().equals(".")){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.noProductPrice);
                    showMessage(message);
                }else if (fiyatGoster == 1 && editTextUrunFiyat != null && Double.parseDouble(editTextUrunFiyat.getText().toString().trim()) < Double.parseDouble("0")){
                    control = 0;
                    String message = mContext.getResources().getString(R.string.positiveProductPrice);
                    showMessage(message);
                }

                if (control != 0){

                    String urunAdi = editTextUrunAdi.getText().toString().trim();
                    double urunMiktar = Double.parseDouble(editTextUrunMiktar.getText().toString().trim());
                    // Without a price field the item keeps its stored price.
                    double urunFiyat = listeDetay.getFiyat();

                    if (fiyatGoster == 1 && editTextUrunFiyat != null){
                        urunFiyat = Double.parseDouble(editTextUrunFiyat.getText().toString().trim());
                    }

                    // Category is looked up by the new name, so renaming an item can move it to
                    // another category.
                    int kategoriID = new UrunlerDAO(mContext).getCategoryID(vt, urunAdi);

                    // Looked up by the old name, which setUrunAdi below has not yet replaced; this
                    // reads the stored manual order so editing keeps the item's position in the
                    // special sort.
                    ListeDetay listeDetayNew = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, listeDetay.getListeID(), listeDetay.getUrunAdi());
                    listeDetay.setManuelSira(listeDetayNew.getManuelSira());

                    // Checked state and manual order are written back unchanged; only name,
                    // quantity, price and category can differ.
                    new ListelerDAO().editListeDetay(vt, listeDetay.getDetayID(), listeDetay.getListeID(), urunAdi, urunMiktar, urunFiyat, listeDetay.getSecili(),kategoriID, listeDetay.getManuelSira());

                    // The in-memory item is updated too, covering the case where the sort value
                    // matches no reload branch and the old list stays.
                    listeDetay.setUrunAdi(urunAdi);
                    listeDetay.setMiktar(urunMiktar);
                    listeDetay.setFiyat(urunFiyat);

                    if (secilenListe.getSiralama() == 0) {
                        listeDetayList = new ListelerDAO().getSelectedListDetay(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 1) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByCategory(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 2) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayByInsertion(vt, secilenListe.getListeID());
                    }else if (secilenListe.getSiralama() == 3) {
                        listeDetayList = new ListelerDAO().getSelectedListDetayBySpecial(vt, secilenListe.getListeID());
                    }

                    // Totals are rebuilt from the reloaded list since quantity or price may have
                    // changed.
                    showMaliyet();

                    notifyDataSetChanged();
                }

                // On a validation failure the dialog stays open with the user's input intact.
                if (control != 0){
                    alert1.dismiss();
                }
            }
        });
    }

    /**
     * Only stores the mode; textViewSonuc changes on the next toggle, delete, edit or showMaliyet.
     */
    public void setGosterim(int gosterim){
        this.gosterim = gosterim;
    }

    /**
     * Replaces the data without calling notifyDataSetChanged.
     */
    public void setListeDetayList(List<ListeDetay> listeDetayList){
        this.listeDetayList = listeDetayList;
    }

    /**
     * Returns the running total for the given mode, or 0 for any mode other than 0, 1 or 2.
     */
    public double getMaliyet(int gosterim){
        if (gosterim == 0){
            return toplamMaliyet;
        }else if (gosterim == 1){
            return seciliMaliyet;
        }else if (gosterim == 2){
            return kalanMaliyet;
        }
        return 0;
    }

    /**
     * Up to two fraction digits with locale grouping and separators; 2.0 gives "2", and 1234.5
     * gives "1,234.5" under an English locale.
     */
    private String miktarFormat(double miktar){

        Locale locale = mContext.getResources().getConfiguration().locale;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.##",symbols);

        return decimalFormat.format(miktar);
    }

    /**
     * Same number pattern as miktarFormat, then places the currency by the language code from
     * resources rather than the device locale.
     */
    private String currencyFormat(double money){

        Locale locale = mContext.getResources().getConfiguration().locale;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.##",symbols);

        // This code is read from resources, so it follows the resource set the app loaded.
        String languageCode = mContext.getResources().getString(R.string.defaultLanguageCode);

        // These language codes put the currency after the amount with a space, e.g. 12.5 becomes
        // "12,5 €" when the locale uses a comma.
        if (languageCode.equals("az")
                || languageCode.equals("cs")
                || languageCode.equals("de")
                || languageCode.equals("es")
                || languageCode.equals("fr")
                || languageCode.equals("hr")
                || languageCode.equals("hu")
                || languageCode.equals("it")
                || languageCode.equals("lt")
                || languageCode.equals("no")
                || languageCode.equals("pl")
                || languageCode.equals("pt")
                || languageCode.equals("ro")
                || languageCode.equals("ru")
                || languageCode.equals("sl")
                || languageCode.equals("sk")
                || languageCode.equals("sv")
                || languageCode.equals("uk")
                || languageCode.equals("vi"))
        {
            return decimalFormat.format(money) + " " + paraBirimi;
        }else if (languageCode.equals("nl") || languageCode.equals("ptrbr")){
            return paraBirimi + " " + decimalFormat.format(money);
        }else{
            // All other codes put the currency directly before the amount, e.g. "$12.5".
            return paraBirimi + decimalFormat.format(money);
        }

    }

    /**
     * Locale.US fixes "." as decimal separator and the pattern has no grouping, matching what
     * Double.parseDouble accepts in the dialog.
     */
    private String formatEditTextValues(double val) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.##",symbols);
        return decimalFormat.format(val);
    }

    /**
     * Scales dp by density relative to the 160 dpi baseline.
     */
    private float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public void showMessage(String message){
        final Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // Centered horizontally from the top, at the root's height minus the toast's default y
        // offset, then 80 px higher; a root 1000 px tall with a 100 px default offset gives 820.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, Math.max(0, root.getHeight() - toast.getYOffset()) - 80);
        toast.show();
    }

    /**
     * Rebuilds all three totals from the current list instead of adjusting them, so it follows
     * deletions and edits.
     */
    private void showMaliyet(){
        toplamMaliyet = 0;
        seciliMaliyet = 0;
        kalanMaliyet = 0;
        // Each item's price times quantity adds to the overall total and to exactly one of checked
        // or unchecked, so the overall total equals their sum; items 2×3 checked and 5×1 unchecked
        // give 11, 6 and 5.
        for (ListeDetay liste:listeDetayList) {
            toplamMaliyet = toplamMaliyet+(liste.getFiyat()*liste.getMiktar());
            if (liste.getSecili() == 1){
                seciliMaliyet = seciliMaliyet + (liste.getFiyat()*liste.getMiktar());
            }else{
                kalanMaliyet = kalanMaliyet + (liste.getFiyat()*liste.getMiktar());
            }
        }

        // Label handling matches the toggle handlers: modes outside 0 to 2 leave the text as it
        // was.
        int gosterim = this.gosterim;

        if (gosterim == 0){
            textViewSonuc.setText(currencyFormat(toplamMaliyet));
        }else if (gosterim == 1){
            textViewSonuc.setText(currencyFormat(seciliMaliyet));
        }else if (gosterim == 2){
            textViewSonuc.setText(currencyFormat(kalanMaliyet));
        }
    }
}
