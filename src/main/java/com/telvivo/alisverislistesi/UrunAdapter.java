/*
 * Binds products to cards in a RecyclerView and handles each action on a card, in two modes chosen
 * by uruncagiran. When it is "anasayfa", cards show the name, an optional price, a favorite star
 * and a more menu for editing or deleting the product. In any other mode each card also shows the
 * product's quantity in secilenListe, with add and remove buttons that write list detail rows and
 * the list's product and selected counts through ListelerDAO. Edit, delete and add dialogs write
 * through UrunlerDAO and then call modifyScreen, which reloads urunList for selectedKategori's ID
 * and refreshes the adapter. A product with ID -1 is shown as unsaved, and its more button opens
 * the add dialog instead of the menu.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds one card per element of urunList; modifyScreen replaces that list reference with a new
 * query result rather than changing it in place.
 */
public class UrunAdapter extends RecyclerView.Adapter<UrunAdapter.UrunTutucu>{
    /**
     * List whose detail rows the quantity buttons read and write; its in-memory product and
     * selected counts are updated right after each database write, so the next click builds on
     * them.
     */
    private Liste secilenListe;
    private Context mContext;
    private List<Urun> urunList;
    /**
     * Mode switch: only the exact string "anasayfa" selects catalogue mode, and any other value
     * selects list mode, which reads secilenListe on every bind and click.
     */
    private String uruncagiran;
    /**
     * Loaded once in the constructor and reused for every card; the same Animation instance is
     * started on several views in one click.
     */
    private Animation animationFavorite;
    private boolean fiyatGoster;
    private String paraBirimi;
    /**
     * Welcome image and text; modifyScreen shows them only when a reload leaves urunList empty,
     * and hides them otherwise.
     */
    private ImageView imageViewWelcome;
    private TextView textViewWelcome;
    private Veritabani vt;
    /**
     * Its ID picks what modifyScreen reloads: -1 favorites, -2 all products, anything else that
     * one category. While it is -1, new products are also stored as favorites.
     */
    private Kategori selectedKategori;
    /**
     * Used only by showMessage, which places toasts according to this view's height.
     */
    private View root;

    public UrunAdapter(Context mContext, List<Urun> urunList, String uruncagiran, Veritabani vt, Kategori selectedKategori, Liste secilenListe, boolean fiyatGoster, String paraBirimi, ImageView imageViewWelcome, TextView textViewWelcome, View root) {
        this.mContext = mContext;
        this.urunList = urunList;
        this.uruncagiran = uruncagiran;
        this.vt = vt;
        this.selectedKategori = selectedKategori;
        this.secilenListe = secilenListe;
        this.fiyatGoster = fiyatGoster;
        this.paraBirimi = paraBirimi;
        this.imageViewWelcome = imageViewWelcome;
        this.textViewWelcome = textViewWelcome;
        this.root = root;
        // Every argument is stored as given; only the favorite animation is created here, from the
        // passed context.
        animationFavorite = AnimationUtils.loadAnimation(mContext, R.anim.favorite);
    }

    /**
     * Caches the card's views once per holder, so binding a recycled card does not search its
     * layout again.
     */
    public class UrunTutucu extends RecyclerView.ViewHolder {
        public TextView textViewUrunAdi;
        public TextView textViewMiktar;
        public ImageView imageViewFavorite;
        public ImageView imageViewCikar;
        public ImageView imageViewMore;
        public ImageView imageViewEkle;
        public CardView cardViewUrun;
        public TextView textViewFiyat;
        public ConstraintLayout constraintLayoutUrun;

        public UrunTutucu(View itemView) {
            super(itemView);
            textViewUrunAdi = itemView.findViewById(R.id.textViewUrunCardAdi);
            textViewMiktar = itemView.findViewById(R.id.textViewUrunCardAdet);
            imageViewFavorite = itemView.findViewById(R.id.imageViewUrunCardFavorite);
            imageViewCikar = itemView.findViewById(R.id.imageUrunCardCikar);
            imageViewMore = itemView.findViewById(R.id.imageViewUrunCardMore);
            imageViewEkle = itemView.findViewById(R.id.imageViewUrunCardEkle);
            cardViewUrun = itemView.findViewById(R.id.cardViewUrun);
            textViewFiyat = itemView.findViewById(R.id.textViewUrunCardFiyat);
            constraintLayoutUrun = itemView.findViewById(R.id.clUrun);
        }
    }

    @NonNull
    @Override
    public UrunAdapter.UrunTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned card to the parent
        // itself.
        View tasarim = LayoutInflater.from(parent.getContext()).inflate(R.layout.uruncard, parent, false);
        return new UrunTutucu(tasarim);
    }

    @Override
    public void onBindViewHolder(@NonNull UrunAdapter.UrunTutucu holder, int position) {
        // Holders are recycled, so every view is first reset to the list-mode defaults (buttons
        // visible and clickable, quantity x0, empty star, more icon) before the mode and the
        // product decide what to hide. Without this reset, a card would keep the state of the
        // product it showed before.
        holder.imageViewEkle.setVisibility(View.VISIBLE);
        holder.imageViewEkle.setClickable(true);
        holder.imageViewEkle.setImageResource(R.drawable.addcircle);
        holder.imageViewCikar.setVisibility(View.VISIBLE);
        holder.imageViewCikar.setClickable(true);
        holder.imageViewMore.setVisibility(View.VISIBLE);
        holder.imageViewMore.setClickable(true);
        holder.imageViewFavorite.setVisibility(View.VISIBLE);
        holder.imageViewFavorite.setClickable(true);
        holder.textViewMiktar.setVisibility(View.VISIBLE);
        holder.textViewMiktar.setText("x0");
        holder.imageViewFavorite.setImageResource(R.drawable.notfavorite);
        holder.textViewFiyat.setVisibility(View.INVISIBLE);
        holder.imageViewMore.setImageResource(R.drawable.morecolored);
        // The content description doubles as state: the more button's click handler opens the
        // popup menu for "MORE" and the add dialog for "SAVE".
        holder.imageViewMore.setContentDescription("MORE");
        final Urun urun = urunList.get(position);
        holder.textViewUrunAdi.setText(urun.getUrunAdi());

        //kategori ÇAĞIRAN ANASAYFA İSE
        if(uruncagiran.equals("anasayfa"))
                {
                    //ürünlerin yanındaki butonları görünmez yap
                    holder.imageViewEkle.setClickable(false);
                    holder.imageViewEkle.setVisibility(View.INVISIBLE);
                    holder.imageViewCikar.setClickable(false);
                    holder.imageViewCikar.setVisibility(View.INVISIBLE);
                    holder.textViewMiktar.setVisibility(View.INVISIBLE);
                    //ürünleri, yıldızla kartın sınırı arasına çek
                    ConstraintSet contraintSet = new ConstraintSet();
                    // Cloning copies the card's current constraints, so only the sides connected
                    // below change; applyTo then writes them back. Both modes reconnect both sides
                    // of the name, so a recycled card never keeps the other mode's layout.
                    contraintSet.clone(holder.constraintLayoutUrun);

                    // Converted from dp so the gap scales with screen density; for example, 10dp
                    // becomes 30px at 480dpi.
                    int dpGap = (int) convertDpToPixel(10f, mContext);
                    contraintSet.connect(holder.textViewUrunAdi.getId(),
                            ConstraintSet.START, holder.constraintLayoutUrun.getId(), ConstraintSet.START, dpGap);

                    // With prices shown, the name ends 6dp before the price text; otherwise it
                    // ends 6dp before the star, because the price stays invisible.
                    if (fiyatGoster) {
                        //fiyat bilgisi göster
                        int dpGap2 = (int) convertDpToPixel(6f, mContext);
                        contraintSet.connect(holder.textViewUrunAdi.getId(),
                                ConstraintSet.END, holder.textViewFiyat.getId(), ConstraintSet.START, dpGap2);
                    } else {
                        //fiyat bilgisi gösterme
                        int dpGap2 = (int) convertDpToPixel(6f, mContext);
                        contraintSet.connect(holder.textViewUrunAdi.getId(),
                                ConstraintSet.END, holder.imageViewFavorite.getId(), ConstraintSet.START, dpGap2);
                    }

                    contraintSet.applyTo(holder.constraintLayoutUrun);

                    // The reset above hides the price, and it becomes visible only here, so with
                    // fiyatGoster false it stays invisible even though its text is still set
                    // below.
                    if (fiyatGoster) {
                        holder.textViewFiyat.setVisibility(View.VISIBLE);
                    }

                    // Formatted with the currency placed according to the app's language code; see
                    // currencyFormat.
                    holder.textViewFiyat.setText(currencyFormat(urun.getFiyat()));

                }
        //KATEGORİ ÇAĞIRAN ANASAYFA DEĞİL İSE
        else {
            //ÜRÜNLER ADI İLE MİKTARI GÖSTERİCEK KADAR BOŞLUKTA DURSUN
            ConstraintSet contraintSet = new ConstraintSet();
            contraintSet.clone(holder.constraintLayoutUrun);
            int dpGap = (int) convertDpToPixel(6f, mContext);
            // In list mode the name sits between the add button and the quantity text, 6dp from
            // each.
            contraintSet.connect(holder.textViewUrunAdi.getId(), ConstraintSet.START, holder.imageViewEkle.getId(), ConstraintSet.END, dpGap);
            contraintSet.connect(holder.textViewUrunAdi.getId(), ConstraintSet.END, holder.textViewMiktar.getId(), ConstraintSet.START, dpGap);
            contraintSet.applyTo(holder.constraintLayoutUrun);
            //ÜRÜNÜN MİKTARINI EKRANDA GÖSTER
            ListeDetay listeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
            if (listeDetay != null)
                holder.textViewMiktar.setText("x" + miktarFormat(listeDetay.getMiktar()));
            // Comparing the shown text covers both a missing row and a stored quantity of 0. The
            // remove button and quantity are hidden and the add icon switches to its disabled
            // look, which the add handler switches back on the next press.
            if (holder.textViewMiktar.getText().toString().equals("x0")) {
                holder.imageViewCikar.setClickable(false);
                holder.imageViewCikar.setVisibility(View.INVISIBLE);
                holder.textViewMiktar.setVisibility(View.INVISIBLE);
                holder.imageViewEkle.setImageResource(R.drawable.adddisabledcircle);
            }
        }

        //ÜRÜN FAVORİYSE, YILDIZ İŞARETİNİ GÖSTER
        if (urun.getFavorite() == 1) {
            // Favorite is stored as an int flag where 1 means favorite; for any other value, the
            // reset has already shown the empty star.
            holder.imageViewFavorite.setImageResource(R.drawable.favorite);
        }
        //ÜRÜN ID -1 İSE SADE YILDIZI YOK ET, TIKLANABİLME AYARINI KAPAT, MORE(...) BUTONU YERİNE SAVE(+) İŞARETİ KOY
        if(urun.getUrunID() == -1) {
            // ID -1 marks a product that has no database row yet, so it gets no star. Its more
            // button gets the save icon and the SAVE description that its click handler checks.
            holder.imageViewFavorite.setClickable(false);
            holder.imageViewFavorite.setVisibility(View.INVISIBLE);
            holder.imageViewMore.setImageResource(R.drawable.catalogcolored);
            holder.imageViewMore.setContentDescription("SAVE");
        }

        //ÜRÜN KARTINDA YILDIZ İŞARETİNE TIKLANINCA İŞLEM YAP
        holder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads urun's flag at click time and flips it both in the database and in urun
                // itself, so repeated clicks on the same card alternate between 1 and 0.
                v.startAnimation(animationFavorite);
                if(urun.getFavorite() == 1)
                {
                    holder.imageViewFavorite.setImageResource(R.drawable.notfavorite);
                    new UrunlerDAO(mContext).setFavoriteUrun(vt, urun.getUrunID(), 0);
                    urun.setFavorite(0);
                } else
                {
                    holder.imageViewFavorite.setImageResource(R.drawable.favorite);
                    new UrunlerDAO(mContext).setFavoriteUrun(vt, urun.getUrunID(), 1);
                    urun.setFavorite(1);
                }
            }
        });

        holder.imageViewEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press re-reads the row from the database instead of trusting the card's
                // text, so the new quantity is the stored one plus 1; for example, a stored 2
                // shows x3 and is written as 3.
                v.startAnimation(animationFavorite);
                holder.textViewMiktar.startAnimation(animationFavorite);

                holder.imageViewEkle.setImageResource(R.drawable.addcircle);
                ListeDetay listeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                double miktar = 0;
                if(listeDetay != null)
                    miktar = listeDetay.getMiktar();
                miktar += 1;
                holder.textViewMiktar.setText("x" + miktarFormat(miktar));
                // A missing row or a stored zero takes the insert path. The row is added with
                // selected flag 0, the product's price and category, and order urunAdedi + 1, then
                // read back by name to get the detail ID it was given, and the list's product
                // count is raised by one.
                if(listeDetay == null || listeDetay.getMiktar() == 0) {
                    holder.imageViewCikar.setClickable(true);
                    holder.imageViewCikar.setVisibility(View.VISIBLE);
                    holder.textViewMiktar.setVisibility(View.VISIBLE);
                    new ListelerDAO().addUrunToListDetay(vt, secilenListe.getListeID(), urun.getUrunAdi(), miktar, urun.getFiyat(), 0, urun.getKategori().getKategoriID(), secilenListe.getUrunAdedi() + 1);
                    ListeDetay listeDetay2 = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                    new ListelerDAO().setManuelSiraForListeDetay(vt, listeDetay2.getDetayID(), listeDetay2.getDetayID());
                    // Computed from secilenListe before the write, and secilenListe is updated
                    // only after it, so both hold the same count; the selected count is passed
                    // through unchanged.
                    int urunAdedi = secilenListe.getUrunAdedi() + 1;
                    new ListelerDAO().setUrunVeSeciliAdediForListe(vt, secilenListe.getListeID(), urunAdedi, secilenListe.getSeciliAdedi());
                    secilenListe.setUrunAdedi(urunAdedi);
                }
                else {
                    // An existing row keeps its price, selected flag and manual order; only the
                    // quantity is replaced, and the category is taken from the product.
                    ListeDetay listeDetay2 = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                    if(listeDetay2 != null)
                        new ListelerDAO().editListeDetay(vt, listeDetay2.getDetayID(), secilenListe.getListeID(), listeDetay2.getUrunAdi(), miktar, listeDetay2.getFiyat(), listeDetay2.getSecili(), urun.getKategori().getKategoriID(), listeDetay2.getManuelSira());
                }
            }
        });

        holder.imageViewCikar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored quantity. With no row it stays 0, and the clamp below keeps
                // the shown value at x0.
                ListeDetay listeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                double miktar = 0;
                if(listeDetay != null)
                    miktar = listeDetay.getMiktar();

                // The pulse plays only when the item stays in the list, for example 3 going to 2;
                // at 1 or below, the views are hidden instead.
                if(miktar > 1) {
                    v.startAnimation(animationFavorite);
                    holder.textViewMiktar.startAnimation(animationFavorite);
                }

                miktar -= 1;
                // Results below zero are shown as 0; for example, a stored 0.5 minus 1 displays as
                // x0.
                miktar = (miktar < 0) ? 0 : miktar;
                holder.textViewMiktar.setText("x" + miktarFormat(miktar));

                // the decision uses the quantity before decrementing
                if(listeDetay == null || listeDetay.getMiktar() <= 1)
                {
                    holder.imageViewCikar.setClickable(false);
                    holder.imageViewCikar.setVisibility(View.INVISIBLE);
                    holder.textViewMiktar.setVisibility(View.INVISIBLE);
                    holder.imageViewEkle.setImageResource(R.drawable.adddisabledcircle);
                    // The selected count drops only when the deleted row had secili 1. Both counts
                    // are written together, then the in-memory product count follows. Example:
                    // counts 5 and 2 with a selected row become 4 and 1.
                    int seciliAdedi = secilenListe.getSeciliAdedi();
                    if(listeDetay != null && listeDetay.getSecili() == 1) {
                        seciliAdedi -= 1;
                        secilenListe.setSeciliAdedi(seciliAdedi);
                    }
                    if(listeDetay != null)
                        new ListelerDAO().deleteUrunFromListeDetay(vt, listeDetay.getDetayID());
                    int urunAdedi = secilenListe.getUrunAdedi() - 1;
                    new ListelerDAO().setUrunVeSeciliAdediForListe(vt, secilenListe.getListeID(), urunAdedi, seciliAdedi);
                    secilenListe.setUrunAdedi(urunAdedi);
                }
                else
                    new ListelerDAO().editListeDetay(vt, listeDetay.getDetayID(), secilenListe.getListeID(), listeDetay.getUrunAdi(), miktar, listeDetay.getFiyat(), listeDetay.getSecili(), urun.getKategori().getKategoriID(), listeDetay.getManuelSira());
            }
        });

        holder.imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards marked SAVE during binding (product ID -1) open the add dialog and never
                // show the menu.
                if(v.getContentDescription().toString().equals("SAVE"))
                {
                    urunEkleDialog(urun);
                    return;
                }

                // The theme wrapper styles the popup, and the menu is anchored to this card's more
                // button.
                Context wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupmenuStyle);
                PopupMenu popupMenu = new PopupMenu(wrapper, holder.imageViewMore);
                popupMenu.getMenuInflater().inflate(R.menu.urunlermorepopupmenu, popupMenu.getMenu());
                popupMenu.show();
                // The listener is attached after show but is consulted only when an item is
                // tapped; item IDs other than the two handled ones are also reported as handled.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            //ÜRÜN GÜNCELLE İÇİN ALERT VER
                            case R.id.actionUrunlerGuncelle:
                                alertGoster(urun);
                                return true;
                            //ÜRÜNÜ SİL
                            case R.id.actionUrunlerSil:
                                alertUrunSil(urun);
                                return true;
                        }
                        return true;
                    }
                });
            }
        });

        // Tapping the price opens the same edit dialog as the menu's update item.
        holder.textViewFiyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertGoster(urun);
            }
        });

        holder.textViewUrunAdi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In list mode, a tap on the name counts as one press of the add button, with the
                // same reads and writes; in catalogue mode it does nothing.
                if(uruncagiran.equals("anasayfa"))
                    return;
                holder.imageViewEkle.startAnimation(animationFavorite);
                holder.textViewMiktar.startAnimation(animationFavorite);
                holder.imageViewEkle.setImageResource(R.drawable.addcircle);
                // As in the add handler, the stored quantity is re-read, so each tap builds on the
                // last value written.
                ListeDetay listeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                double miktar = 0;
                if(listeDetay != null)
                    miktar = listeDetay.getMiktar();
                miktar += 1;
                holder.textViewMiktar.setText("x" + miktarFormat(miktar));
                if(listeDetay == null || listeDetay.getMiktar() == 0) {
                    holder.imageViewCikar.setClickable(true);
                    holder.imageViewCikar.setVisibility(View.VISIBLE);
                    holder.textViewMiktar.setVisibility(View.VISIBLE);
                    // Same path as the add button: the manual order is replaced by the detail ID.
                    new ListelerDAO().addUrunToListDetay(vt, secilenListe.getListeID(), urun.getUrunAdi(), miktar, urun.getFiyat(), 0, urun.getKategori().getKategoriID(), secilenListe.getUrunAdedi() + 1);
                    ListeDetay listeDetay2 = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                    new ListelerDAO().setManuelSiraForListeDetay(vt, listeDetay2.getDetayID(), listeDetay2.getDetayID());
                    int urunAdedi = secilenListe.getUrunAdedi() + 1;
                    new ListelerDAO().setUrunVeSeciliAdediForListe(vt, secilenListe.getListeID(), urunAdedi, secilenListe.getSeciliAdedi());
                    secilenListe.setUrunAdedi(urunAdedi);
                }
                else {
                    ListeDetay listeDetay2 = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                    if(listeDetay2 != null)
                        new ListelerDAO().editListeDetay(vt, listeDetay2.getDetayID(), secilenListe.getListeID(), listeDetay2.getUrunAdi(), miktar, listeDetay2.getFiyat(), listeDetay2.getSecili(), urun.getKategori().getKategoriID(), listeDetay2.getManuelSira());
                }
            }
        });
    }

    /**
     * Asks for confirmation. On yes, deleteUrun is called with the product's ID and the list is
     * reloaded for the category in view, so the card goes away; on no, the dialog only closes.
     */
    private void alertUrunSil(Urun urun)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        alert.setTitle(mContext.getResources().getString(R.string.warning));
        alert.setMessage(mContext.getResources().getString(R.string.deleteProductFrom));

        alert.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new UrunlerDAO(mContext).deleteUrun(vt, urun.getUrunID());
                modifyScreen(selectedKategori.getKategoriID());
            }
        });

        alert.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.create().show();
    }

    @Override
    public int getItemCount() {
        // Counts the current urunList, which modifyScreen may have replaced since construction.
        return urunList.size();
    }

    private void alertGoster(Urun urun)
    {
        // Without a product or its category there is nothing to fill the fields and spinner from,
        // so no dialog opens.
        if(urun == null || urun.getKategori() == null)
            return;
        View alertview= LayoutInflater.from(mContext).inflate(R.layout.urunleralertdialogyeni, null);
        final EditText editTextUrunAdi = alertview.findViewById(R.id.TILeditTextUrunlerAlertAdi);
        final EditText editTextFiyat = alertview.findViewById(R.id.TILeditTextUrunlerAlertFiyat);
        Spinner spinner = alertview.findViewById(R.id.TILspinnerUrunlerAlert);

        // Names are added in the same order as tumKategoriler, so one spinner position indexes
        // both lists.
        ArrayList<String> kategoriAdlari = new ArrayList<>();
        ArrayList<Kategori> tumKategoriler = new UrunlerDAO(mContext).getAllKategori(vt);
        for (Kategori k: tumKategoriler)
        {
            kategoriAdlari.add(k.getKategoriAdi());
        }

        // With no categories at all, a common category is created and appended to both lists so
        // the spinner has an entry to pick; the appended Kategori is the one returned by
        // getLatestKategori.
        if(tumKategoriler.size() == 0) {
            String commonCategory = mContext.getResources().getString(R.string.commonCategory);
            new UrunlerDAO(mContext).addNewKategori(vt, commonCategory);
            tumKategoriler.add(new UrunlerDAO(mContext).getLatestKategori(vt));
            kategoriAdlari.add(commonCategory);
        }
        ArrayAdapter adapter = new ArrayAdapter(mContext,
                R.layout.spinneritem, kategoriAdlari);
        spinner.setAdapter(adapter);

        AlertDialog.Builder alert=new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        editTextUrunAdi.setText(urun.getUrunAdi());
        // Formatted with US symbols and no grouping, so the field holds a dot decimal that
        // Double.parseDouble can read; for example, 1234.5 stays 1234.5, never 1.234,5.
        editTextFiyat.setText(formatEditTextValues(urun.getFiyat()));
        // Preselects the product's current category by matching its name in the parallel list.
        spinner.setSelection(kategoriAdlari.indexOf(urun.getKategori().getKategoriAdi()));
        alert.setTitle(mContext.getResources().getString(R.string.editProduct));
        alert.setView(alertview);

        // The empty builder listeners only make the buttons exist; the positive button's real
        // handler is attached after show.
        alert.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog=alert.create();
        dialog.show();

        // getButton returns the button only once the dialog is shown, which is why this comes
        // after show. Replacing its click listener stops the automatic dismiss, so the dialog
        // stays open while validation fails and closes only through dismiss below.
        Button buttonPossitive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPossitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isClose = true;

                // Checks run in order and stop at the first failure, each with its own toast:
                // empty name, empty or lone-dot price, negative price, then no spinner selection.
                if(editTextUrunAdi.getText().toString().trim().equals(""))
                {
                    String message = mContext.getResources().getString(R.string.noProductName);
                    showMessage(message);
                    isClose = false;
                }
                else if(editTextFiyat.getText().toString().trim().equals("") || editTextFiyat.getText().toString().trim().equals("."))
                {
                    String message = mContext.getResources().getString(R.string.noProductPrice);
                    showMessage(message);
                    isClose = false;
                }
                else if(Double.parseDouble(editTextFiyat.getText().toString().trim()) < 0)
                {
                    String message = mContext.getResources().getString(R.string.positiveProductPrice);
                    showMessage(message);
                    isClose = false;
                }
                else if(spinner.getSelectedItemId() < 0)
                {
                    String message = mContext.getResources().getString(R.string.noSelectedCategory);
                    showMessage(message);
                    isClose = false;
                } else {
                    double fiyat = Double.parseDouble(editTextFiyat.getText().toString().trim());
                    String urunAdi = editTextUrunAdi.getText().toString().trim();
                    // The spinner position picks the Kategori from the list built in parallel with
                    // the names.
                    Kategori kategori = tumKategoriler.get(spinner.getSelectedItemPosition());
                    int urunKategoriID = kategori.getKategoriID();
                    // The favorite flag is carried over from urun unchanged; only the name,
                    // category and price come from the dialog.
                    new UrunlerDAO(mContext).editUrun(vt, urun.getUrunID(), urunAdi, urunKategoriID, urun.getFavorite(), fiyat);

                    if(!uruncagiran.equals("anasayfa"))
                    {
                        //UrunListDetay içindeki ürünü de güncelle
                        ListeDetay listeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, secilenListe.getListeID(), urun.getUrunAdi());
                        // The list row is looked up by the product's old name, since urun still
                        // holds the pre-edit name, and is then rewritten with the new name, price
                        // and category.
                        if(listeDetay != null)
                            new ListelerDAO().editListeDetay(vt, listeDetay.getDetayID(), listeDetay.getListeID(), urunAdi, listeDetay.getMiktar(), fiyat, listeDetay.getSecili(), urunKategoriID, listeDetay.getManuelSira());
                    }

                    // Reloads for the category in view, so a product moved to another category
                    // drops out of the shown list.
                    modifyScreen(selectedKategori.getKategoriID());
                }

                if(isClose)
                    dialog.dismiss();
            }
        });

    }

    /**
     * Used for ID -1 cards: the name field starts with the card's name, the price with 0 and the
     * spinner with the category in view, selected by name. Validation matches the edit dialog plus
     * a duplicate-name check.
     */
    private void urunEkleDialog(Urun urun)
    {
        View alertview= LayoutInflater.from(mContext).inflate(R.layout.urunleralertdialogyeni, null);
        final EditText editTextUrunAdi = alertview.findViewById(R.id.TILeditTextUrunlerAlertAdi);
        final EditText editTextFiyat = alertview.findViewById(R.id.TILeditTextUrunlerAlertFiyat);
        Spinner spinnerKategoriler = alertview.findViewById(R.id.TILspinnerUrunlerAlert);
        ArrayList<String> kategoriAdlari = new ArrayList<>();
        final ArrayList<Kategori> tumKategoriler = new UrunlerDAO(mContext).getAllKategori(vt);
        for (Kategori k: tumKategoriler)
        {
            kategoriAdlari.add(k.getKategoriAdi());
        }
        if(tumKategoriler.size() == 0) {
            String commonCategory = mContext.getResources().getString(R.string.commonCategory);
            new UrunlerDAO(mContext).addNewKategori(vt, commonCategory);
            tumKategoriler.add(new UrunlerDAO(mContext).getLatestKategori(vt));
            kategoriAdlari.add(commonCategory);
        }
        ArrayAdapter spinnerAdapter = new ArrayAdapter(mContext,
                R.layout.spinneritem, kategoriAdlari);
        spinnerKategoriler.setAdapter(spinnerAdapter);

        AlertDialog.Builder alert=new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        spinnerKategoriler.setSelection(kategoriAdlari.indexOf(selectedKategori.getKategoriAdi()));
        editTextUrunAdi.setText(urun.getUrunAdi());
        editTextFiyat.setText("0");
        alert.setTitle(mContext.getResources().getString(R.string.newProduct));
        alert.setView(alertview);

        alert.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alert.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog=alert.create();
        dialog.show();

        Button buttonPossitive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPossitive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isClose = true;

                if(editTextUrunAdi.getText().toString().trim().equals(""))
                {
                    String message = mContext.getResources().getString(R.string.noProductName);
                    showMessage(message);
                    isClose = false;
                }
                else if(editTextFiyat.getText().toString().trim().equals("") || editTextFiyat.getText().toString().trim().equals("."))
                {
                    String message = mContext.getResources().getString(R.string.noProductPrice);
                    showMessage(message);
                    isClose = false;
                }
                else if(Double.parseDouble(editTextFiyat.getText().toString().trim()) < 0)
                {
                    String message = mContext.getResources().getString(R.string.positiveProductPrice);
                    showMessage(message);
                    isClose = false;
                }
                else if(spinnerKategoriler.getSelectedItemId() < 0)
                {
                    String message = mContext.getResources().getString(R.string.noSelectedCategory);
                    showMessage(message);
                    isClose = false;
                }
                else if(new UrunlerDAO(mContext).checkIfUrunAdiExistInAllDatabase(vt, editTextUrunAdi.getText().toString().trim()))
                {
                    String message = mContext.getResources().getString(R.string.existingProduct);
                    showMessage(message);
                    isClose = false;
                }
                else {
                    String urunAdi = editTextUrunAdi.getText().toString().trim();
                    double fiyat = Double.parseDouble(editTextFiyat.getText().toString().trim());
                    int seciliKategoriID = selectedKategori.getKategoriID();
                    Kategori kategori = tumKategoriler.get(spinnerKategoriler.getSelectedItemPosition());
                    int urunKategoriID = kategori.getKategoriID();
                    // Products added while favorites (-1) are shown get flag 1, so the reload
                    // below, which fetches only favorites for -1, still lists the new product.
                    int favori = (seciliKategoriID == -1) ? 1 : 0;
                    new UrunlerDAO(mContext).addNewUrun(vt, urunAdi, urunKategoriID, favori, fiyat);
                    modifyScreen(selectedKategori.getKategoriID());
                }

                if(isClose)
                    dialog.dismiss();
            }
        });

    }

    /**
     * Replaces urunList with a fresh query instead of editing it, so the adapter stops sharing the
     * list it was constructed with; for example, kategoriID -2 reloads every product.
     * notifyDataSetChanged rebinds all cards because the whole list may differ.
     */
    private void modifyScreen(int kategoriID)
    {
        if(kategoriID == -1)
            urunList = new UrunlerDAO(mContext).getAllFavoriteUrun(vt);
        else if(kategoriID == -2)
            urunList = new UrunlerDAO(mContext).getAllUrun(vt);
        else
            urunList = new UrunlerDAO(mContext).getUrunByKategori(vt, kategoriID);
        // The welcome views appear exactly when the reloaded list is empty and are hidden
        // otherwise.
        if(urunList.size() == 0) {
            imageViewWelcome.setVisibility(View.VISIBLE);
            textViewWelcome.setVisibility(View.VISIBLE);
        }
        else {
            imageViewWelcome.setVisibility(View.INVISIBLE);
            textViewWelcome.setVisibility(View.INVISIBLE);
        }
        notifyDataSetChanged();
    }

    /**
     * Scales dp by densityDpi over the 160dpi baseline: 6dp at 320dpi gives 12px. Callers cast the
     * result to int, which drops any fraction.
     */
    private float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dpi = metrics.densityDpi;
        float px = dp * (dpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Digits and separators follow the device locale, while the currency's position follows the
     * defaultLanguageCode string. Listed codes append a space and paraBirimi, nl and ptrbr prepend
     * it with a space, and any other code prepends it with no space. Example: 1234.5 with $ under
     * comma grouping and code en gives $1,234.5.
     */
    private String currencyFormat(double fiyat)
    {
        DecimalFormat decimalFormat;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(mContext.getResources().getConfiguration().locale);
        // At most two decimals and no trailing zeros, grouped by threes: 1234 formats as 1,234 and
        // 0.5 as 0.5 under a comma-grouping locale.
        decimalFormat = new DecimalFormat("###,###,##0.##", otherSymbols);
        String defaultLanguageCode = mContext.getResources().getString(R.string.defaultLanguageCode);
        if (defaultLanguageCode.equals("az") || defaultLanguageCode.equals("cs") || defaultLanguageCode.equals("de") ||
                defaultLanguageCode.equals("es") || defaultLanguageCode.equals("fr") || defaultLanguageCode.equals("hr") ||
                defaultLanguageCode.equals("hu") || defaultLanguageCode.equals("it") || defaultLanguageCode.equals("lt") ||
                defaultLanguageCode.equals("no") || defaultLanguageCode.equals("pl") || defaultLanguageCode.equals("pt") ||
                defaultLanguageCode.equals("ro") || defaultLanguageCode.equals("ru") || defaultLanguageCode.equals("sl") ||
                defaultLanguageCode.equals("sk") || defaultLanguageCode.equals("sv") || defaultLanguageCode.equals("uk") ||
                defaultLanguageCode.equals("vi"))
            return decimalFormat.format(fiyat) + " " + paraBirimi;
        else if (defaultLanguageCode.equals("nl") || defaultLanguageCode.equals("ptrbr"))
            return paraBirimi + " " + decimalFormat.format(fiyat);
        return paraBirimi + decimalFormat.format(fiyat);
    }

    /**
     * Same pattern as currencyFormat without the currency, so quantity 2.0 shows as 2 and 1.25 as
     * 1.25; onBindViewHolder compares the prefixed result against x0.
     */
    private String miktarFormat(double miktar)
    {
        DecimalFormat decimalFormat;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(mContext.getResources().getConfiguration().locale);
        decimalFormat = new DecimalFormat("###,###,##0.##", otherSymbols);
        return decimalFormat.format(miktar);
    }

    /**
     * Used only to fill the editable price field; the US symbols and the pattern without grouping
     * give a string the save handler can pass to Double.parseDouble.
     */
    private String formatEditTextValues(double value) {
        DecimalFormat f;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        f = new DecimalFormat("0.##", otherSymbols);
        return f.format(value);
    }

    public void showMessage(String message)
    {
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        // Places the toast from the top at the root's height minus the toast's default y offset,
        // never below 0, plus 20px; for example, a height of 1800 and an offset of 150 give 1670.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Math.max(0, root.getHeight() - toast.getYOffset()) + 20);
        toast.show();
    }
}
