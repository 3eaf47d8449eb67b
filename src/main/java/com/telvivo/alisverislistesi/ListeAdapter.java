/*
 * Binds each shopping list to a card in a RecyclerView and handles every action a user can take
 * from that card: opening its details, copying, renaming, deleting, sharing, and setting or
 * cancelling a reminder. Each action writes through a new ListelerDAO on the shared Veritabani. It
 * then reloads listeList from the database and calls notifyDataSetChanged, so the cards always
 * mirror the stored rows rather than edited in-memory objects. YeniIconAyarla writes status tags
 * into the icons' content descriptions on every bind, and the icon click handlers read those tags
 * back to decide which details to show. Reminders are stored as a "day/month/yearThour:minute"
 * string and scheduled through AlarmManager, with the list ID as the PendingIntent request code.
 */
package com.telvivo.alisverislistesi;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over the list of shopping lists. It owns listeList and replaces it wholesale after each
 * database change, so callers holding the old reference from getListeList will not see later
 * reloads.
 */
public class ListeAdapter extends RecyclerView.Adapter<ListeAdapter.ListeTutucu> {
    private Context mContext;
    /**
     * Replaced by a fresh getAllLists result after every copy, rename, alarm change or delete. The
     * spinner in copyAlert also indexes into it by position.
     */
    private List<Liste> listeList;
    private Veritabani vt;
    /**
     * Welcome image and text from the host screen; listeSilAlert makes them visible once the last
     * list is deleted.
     */
    private ImageView imageViewWelcome;
    private TextView textViewWelcome;
    /**
     * Host root view; showMessage uses its height to place toasts near the bottom of the screen.
     */
    private View root;
    private Animation animationLongClick;
    /**
     * Holds whichever PendingIntent alarmKur or deleteAlarm built most recently; each call
     * rebuilds it from the list ID rather than reusing it.
     */
    private PendingIntent alarmPendingIntent;
    /**
     * Only created when ListelerActivity.adsActive is true, so every use of it is guarded by the
     * same flag.
     */
    private InterstitialAd adAlarm;
    /**
     * Gate for card taps: the first tap clears it before starting the detail screen, and while it
     * is false further taps return at once, which stops a double tap from opening two detail
     * screens.
     */
    private boolean CLICKABLE;

    public ListeAdapter(Context mContext, List<Liste> listeList, Veritabani vt, ImageView imageViewWelcome, TextView textViewWelcome, View root) {
        this.mContext = mContext;
        this.listeList = listeList;
        this.vt = vt;
        this.imageViewWelcome = imageViewWelcome;
        this.textViewWelcome = textViewWelcome;
        this.root = root;
        CLICKABLE = true;
        // Loaded once here and reused for every card's long-press feedback instead of being loaded
        // on each bind.
        animationLongClick = AnimationUtils.loadAnimation(mContext, R.anim.longclick);

        // A loaded interstitial is kept ready so alarmKurAlert can show it right after a reminder
        // is saved.
        if (ListelerActivity.adsActive){
            adAlarm = new InterstitialAd(mContext);
            adAlarm.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adAlarm.loadAd(new AdRequest.Builder().build());
        }
    }

    public List<Liste> getListeList() {
        return listeList;
    }

    @NonNull
    @Override
    public ListeAdapter.ListeTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listecard,parent,false);
        return new ListeTutucu(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListeAdapter.ListeTutucu holder, int position) {
        // The Liste object is captured final so every listener below acts on the list that was
        // bound to this card position.
        final Liste liste = listeList.get(position);
        holder.textViewListeAdi.setText(liste.getListeAdi());
        // The counter reads "(selected / total)"; for example, 2 checked items out of 5 show as
        // "(2 / 5)".
        holder.textViewListeSecilenMiktari.setText("(" + liste.getSeciliAdedi() + " / " + liste.getUrunAdedi() + ")");
        // Must run on every bind because holders are recycled and may still show the previous
        // list's icons.
        YeniIconAyarla(holder, liste);

        holder.cardViewListe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CLICKABLE)return;
                CLICKABLE = false;

                Intent intent = new Intent(mContext,ListeDetayActivity.class);
                // The whole Liste is passed as an extra, so it must be Serializable or Parcelable
                // for this to work.
                intent.putExtra("secilenListe",liste);
                mContext.startActivity(intent);
            }
        });

        holder.cardViewListe.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so the animation is only
                // visual feedback and other long-click handling still runs.
                v.startAnimation(animationLongClick);
                return false;
            }
        });

        holder.imageViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ListeCard MorePopupMenu
                ContextThemeWrapper ctw = new ContextThemeWrapper(mContext, R.style.MyPopupmenuStyle);
                PopupMenu popup = new PopupMenu(ctw,holder.imageViewMore);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.listecardmorepopupmenu, popup.getMenu());
                final MenuItem menuItemAlarmDurdur = popup.getMenu().findItem(R.id.actionListeCarMoreAlarmDurdur);
                final MenuItem menuItemAlarmKur = popup.getMenu().findItem(R.id.actionListeCardMoreAlarmKur);

                // An empty alarm string means no reminder is stored, so only one of the two alarm
                // items is enabled at a time. Both handlers later flip the items to keep this
                // rule.
                if (liste.getAlarmDate().equals("")){
                    menuItemAlarmDurdur.setEnabled(false);
                    menuItemAlarmKur.setEnabled(true);
                }else{
                    menuItemAlarmDurdur.setEnabled(true);
                    menuItemAlarmKur.setEnabled(false);
                }
                // Showing before attaching the listener is harmless, because clicks are delivered
                // later on the same UI thread.
                popup.show();

                //MenuItem Click
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.actionListeCarMoreAlarmDurdur:
                                deleteAlarm(liste, item, menuItemAlarmKur);
                                return true;
                            case R.id.actionListeCardMoreAlarmKur:
                                alarmKurAlert(liste, item, menuItemAlarmDurdur);
                                return true;
                            case R.id.actionListeCardMoreCopy:
                                copyAlert(liste);
                                return true;
                            case R.id.actionListeCardMoreRename:
                                renameAlert(liste);
                                return true;
                            case R.id.actionListeCardMoreShare:
                                // Sending a list to another user needs a signed-in account;
                                // otherwise the user is offered the login screen, which is told to
                                // return to sending this list.
                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                    Intent intent = new Intent(mContext, SendListActivity.class);
                                    intent.putExtra("liste",liste);
                                    mContext.startActivity(intent);
                                }else {
                                    alertDialogGirisYap(liste);
                                }
                                return true;
                            case R.id.actionListeCardMoreSil:
                                listeSilAlert(liste,menuItemAlarmDurdur,menuItemAlarmKur);
                                return true;
                            case R.id.actionListeCardMoreWith:
                                // Unlike the share item above, this hands a plain-text copy of the
                                // list to any app through the system chooser and needs no account.
                                shareListWith(liste.getListeID(),liste.getSiralama(),liste.getListeAdi());
                                return true;
                            default:
                                return true;
                        }
                    }
                });
            }
        });

        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content description is the tag YeniIconAyarla wrote, so this slot may be
                // showing the alarm, received or sent icon depending on which statuses the list
                // has.
                if (v.getContentDescription().equals("alarm")){
                    String alarmDate = liste.getAlarmDate();
                    // The stored value is "dateTtime", so splitting on "T" gives the date part at
                    // index 0 and the time part at index 1.
                    String[] arrOfStr = alarmDate.split("T");
                    String date = arrOfStr[0];
                    String time = arrOfStr[1];
                    String cevap = mContext.getResources().getString(R.string.alarmTime)+date+" "+time;
                    showMessageImage(cevap);
                }else if (v.getContentDescription().equals("received")){
                    String cevap = mContext.getResources().getString(R.string.from) + liste.getPersonReceived() + "\n\n" + mContext.getResources().getString(R.string.receivedDate) + liste.getReceivedDate() + "\n\n" +  mContext.getResources().getString(R.string.message) + liste.getMessageReceived();
                    showMessageImage(cevap);
                }else if (v.getContentDescription().equals("sent")){
                    String cevap = mContext.getResources().getString(R.string.to)+ liste.getPersonSent() + "\n\n" + mContext.getResources().getString(R.string.sentDate) + liste.getSentDate() + "\n\n" + mContext.getResources().getString(R.string.message) + liste.getMessageSent();
                    showMessageImage(cevap);
                }
            }
        });

        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second slot can only hold the received or sent icon, because the alarm icon,
                // when present, always takes the first slot.
                if (v.getContentDescription().equals("received")){
                    String cevap = mContext.getResources().getString(R.string.from) + liste.getPersonReceived() + "\n\n" + mContext.getResources().getString(R.string.receivedDate) + liste.getReceivedDate() + "\n\n" +  mContext.getResources().getString(R.string.message) + liste.getMessageReceived();
                    showMessageImage(cevap);
                }else if (v.getContentDescription().equals("sent")){
                    String cevap = mContext.getResources().getString(R.string.to)+ liste.getPersonSent() + "\n\n" + mContext.getResources().getString(R.string.sentDate) + liste.getSentDate() + "\n\n" + mContext.getResources().getString(R.string.message) + liste.getMessageSent();
                    showMessageImage(cevap);
                }
            }
        });

        holder.imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third slot is used only when all three statuses are present, and then it
                // always holds the sent icon.
                if (v.getContentDescription().equals("sent")){
                    String cevap = mContext.getResources().getString(R.string.to)+ liste.getPersonSent() + "\n\n" + mContext.getResources().getString(R.string.sentDate) + liste.getSentDate() + "\n\n" + mContext.getResources().getString(R.string.message) + liste.getMessageSent();
                    showMessageImage(cevap);
                }
            }
        });

        // The listener is attached again on every bind. It reloads the next ad when the current
        // one closes and then confirms the alarm, since alarmKurAlert skips its own message when
        // it shows the ad.
        if (ListelerActivity.adsActive) {
            adAlarm.setAdListener(new AdListener() {
        @Override
                public void onAdClosed() {
                adAlarm.loadAd(new AdRequest.Builder().build());
                String cevap = mContext.getResources().getString(R.string.alarmSet);
                showMessage(cevap);
                }
            });
        }
    }

    /**
     * Lets the user copy a list either into a new list with an editable name or into an existing
     * list picked from a spinner.
     */
    private void copyAlert(final Liste liste) {
        View tasarim = LayoutInflater.from(mContext).inflate(R.layout.copylistdialog,null);
        final EditText editTextListeAd = tasarim.findViewById(R.id.editTextCopyList);
        final RadioGroup radioGroup = tasarim.findViewById(R.id.radioGroup);
        final Spinner spinner = tasarim.findViewById(R.id.spinnerCopyList);

        // The spinner entries are built in listeList order, so the selected spinner position is
        // used directly as an index into listeList when OK is pressed.
        List<String> listeIsimleri=new ArrayList<>();
        for (Liste l : listeList) {
            listeIsimleri.add(l.getListeAdi());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.spinneritem, listeIsimleri);
        spinner.setAdapter(adapter);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only the input for the chosen target is visible: the name field for a new list,
                // the spinner for an existing one.
                if(i == R.id.radioButtonNew){
                    spinner.setVisibility(View.INVISIBLE);
                    editTextListeAd.setVisibility(View.VISIBLE);
                }else {
                    spinner.setVisibility(View.VISIBLE);
                    editTextListeAd.setVisibility(View.INVISIBLE);
                }
            }
        });

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        // The proposed name is the source name plus the localized "copy" word in brackets.
        editTextListeAd.setText(liste.getListeAdi()+" (" + mContext.getResources().getString(R.string.copy) + ")");
        alertBuilder.setTitle(mContext.getResources().getString(R.string.copy));
        alertBuilder.setView(tasarim);
        // The empty listener only makes the OK button exist; its real handler is attached after
        // show so a failed check can keep the dialog open.
        alertBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog =alertBuilder.create();
        dialog.show();

        // getButton returns the button only after the dialog has been shown, so this must follow
        // dialog.show().
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean close = true;
                if(radioGroup.getCheckedRadioButtonId() == R.id.radioButtonNew){ //Yeni liste
                    // A blank or whitespace-only name shows a message and leaves the dialog open
                    // by clearing close.
                    if(editTextListeAd.getText().toString().trim().equals("")){
                        String cevap = mContext.getResources().getString(R.string.noListName);
                        showMessage(cevap);
                        close = false;
                    }else {
                        // The new list starts with zero counts and an empty alarm, and takes the
                        // source's price display flag and sort mode.
                        new ListelerDAO().addNewList(vt,editTextListeAd.getText().toString().trim(),0,0,"",0,"","","",0,"","","",liste.getParaGoster(),liste.getSiralama(),0); //manuelSira daha sonra degistirilecek
                        // The new row's ID is not returned by addNewList, so the latest row is
                        // read back. Its manual sort position is then set to its own ID, which
                        // places it after the existing lists.
                        Liste yeniListe = new ListelerDAO().getLatestList(vt);
                        int listeID = yeniListe.getListeID();
                        yeniListe.setManuelSira(listeID);
                        new ListelerDAO().setManuelSiraForListe(vt,listeID,listeID);
                        // Items are copied only after the list row exists, because they are
                        // inserted under its ID.
                        copyListNew(yeniListe.getListeID(), liste);
                    }
                }else { //Mevcut liste
                    // Relies on the spinner order still matching listeList.
                    int secilenIndex = spinner.getSelectedItemPosition();
                    int listeID = listeList.get(secilenIndex).getListeID();
                    // The target is read again from the database so its counts are current before
                    // the merge adds to them.
                    Liste mevcutListe = new ListelerDAO().getListbyID(vt,listeID);
                    copyListExisting(mevcutListe,liste);
                }
                // Both branches reload and refresh even when a validation message kept the dialog
                // open.
                listeList = new ListelerDAO().getAllLists(vt);
                notifyDataSetChanged();
                if (close) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Merges the source list's items into an existing list: an item whose name already exists
     * there has its amount added to that row, and any other item is inserted as a new row. The
     * target's totals are then raised by the number of items that were newly inserted.
     */
    private void copyListExisting(Liste mevcutListe, Liste kopyalanacakListe) {
        ArrayList<ListeDetay> detayList;
        // The sort mode only decides the order in which items are read: 0 and 1 use their own
        // queries, and every other value falls back to insertion order.
        if (kopyalanacakListe.getSiralama()==0){
            detayList = new ListelerDAO().getSelectedListDetay(vt,kopyalanacakListe.getListeID());
        }else if (kopyalanacakListe.getSiralama()==1){
            detayList = new ListelerDAO().getSelectedListDetayByCategory(vt,kopyalanacakListe.getListeID());
        }else {
            detayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,kopyalanacakListe.getListeID());
        }
        // These start at the source's totals and are lowered by one for each merged item, so they
        // end as the number of rows actually added. For example, 5 source items of which 2 already
        // exist (one of them checked) and 3 checked in total give 5-2=3 new items and 3-1=2 new
        // checked items.
        int topluSeciliAdedi = kopyalanacakListe.getSeciliAdedi();
        int topluUrunAdedi = kopyalanacakListe.getUrunAdedi();

        for (ListeDetay detay : detayList) { //ayni urunler miktar toplanarak
            ListeDetay mevcutListeDetay = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt,mevcutListe.getListeID(),detay.getUrunAdi());
            if (mevcutListeDetay != null){
                topluUrunAdedi--;
                if(detay.getSecili()==1)topluSeciliAdedi--;
                // The merged row keeps its own price, checked state, category and sort position;
                // only its amount grows, so 2 plus 1.5 becomes 3.5.
                new ListelerDAO().editListeDetay(vt,mevcutListeDetay.getDetayID(),mevcutListeDetay.getListeID(),mevcutListeDetay.getUrunAdi(),mevcutListeDetay.getMiktar()+detay.getMiktar(),mevcutListeDetay.getFiyat(),mevcutListeDetay.getSecili(),mevcutListeDetay.getKategoriID(),mevcutListeDetay.getManuelSira());
            }else { //mevcut listede olmayan urunler eklenir
                //listemize ekliyoruz
                new ListelerDAO().addUrunToListDetay(vt,mevcutListe.getListeID(),detay.getUrunAdi(),detay.getMiktar(),detay.getFiyat(),detay.getSecili(),detay.getKategoriID(),detay.getManuelSira());
            }
        }
        // The new totals are the target's stored counts plus only the items added by this copy.
        new ListelerDAO().setUrunVeSeciliAdediForListe(vt,mevcutListe.getListeID(),mevcutListe.getUrunAdedi()+topluUrunAdedi,mevcutListe.getSeciliAdedi()+topluSeciliAdedi);

    }

    /**
     * Copies every item of the source into a freshly created, empty list, keeping each item's
     * amount, price, checked state, category and manual position.
     */
    private void copyListNew(int yeniListeID, Liste kopyalanacakListe) {
        ArrayList<ListeDetay> detayList;
        if (kopyalanacakListe.getSiralama()==0){
            detayList = new ListelerDAO().getSelectedListDetay(vt,kopyalanacakListe.getListeID());
        }else if (kopyalanacakListe.getSiralama()==1){
            detayList = new ListelerDAO().getSelectedListDetayByCategory(vt,kopyalanacakListe.getListeID());
        }else {
            detayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,kopyalanacakListe.getListeID());
        }
        for (ListeDetay detay : detayList) {
            //listemize ekliyoruz
            new ListelerDAO().addUrunToListDetay(vt,yeniListeID,detay.getUrunAdi(),detay.getMiktar(),detay.getFiyat(),detay.getSecili(),detay.getKategoriID(),detay.getManuelSira());
        }
        // Since the new list started empty, its totals are simply the source's totals.
        new ListelerDAO().setUrunVeSeciliAdediForListe(vt,yeniListeID,kopyalanacakListe.getUrunAdedi(),kopyalanacakListe.getSeciliAdedi());
    }

    /**
     * Asks the user to log in before sending a list; the Liste and the "sendList" caller tag go to
     * the login screen so it can carry on with the send afterwards.
     */
    private void alertDialogGirisYap(final Liste liste) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(mContext.getResources().getString(R.string.shouldLogin));
        builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("liste", liste);
                intent.putExtra("loginCagiran","sendList");
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public int getItemCount() {
        return listeList.size();
    }

    /**
     * Holds the card's views. imageView1 to imageView3 are the status icon slots that
     * YeniIconAyarla fills, and clListeCard is the layout whose constraints it rewrites.
     */
    public class ListeTutucu extends RecyclerView.ViewHolder{

        public TextView textViewListeAdi;
        public TextView textViewListeSecilenMiktari;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageViewMore;
        public CardView cardViewListe;
        public ConstraintLayout clListeCard;

        public ListeTutucu(View itemView){
            super(itemView);
            textViewListeAdi = itemView.findViewById(R.id.textViewListeCardAd);
            textViewListeSecilenMiktari = itemView.findViewById(R.id.textViewListeCardSecilenMiktari);
            imageView1 = itemView.findViewById(R.id.imageViewListeCard1);
            imageView2 = itemView.findViewById(R.id.imageViewListeCard2);
            imageView3 = itemView.findViewById(R.id.imageViewListCard3);
            imageViewMore = itemView.findViewById(R.id.imageViewListeCardMore);
            cardViewListe = itemView.findViewById(R.id.cardViewListeCard);
            clListeCard = itemView.findViewById(R.id.clListeCard);


        }

    }

    /**
     * Renames a list, keeping the dialog open when the new name is blank.
     */
    public void renameAlert(final Liste liste) {
        View tasarim = LayoutInflater.from(mContext).inflate(R.layout.listealertdialogadyeni,null);
        final EditText editTextListeAd = tasarim.findViewById(R.id.TILeditViewlistelerAlertDialogAdListeAdi);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        editTextListeAd.setText(liste.getListeAdi());
        alertBuilder.setTitle(mContext.getResources().getString(R.string.changeListName));
        alertBuilder.setView(tasarim);
        alertBuilder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog =alertBuilder.create();
        dialog.show();

        // The OK handler is replaced after show so that an empty name does not dismiss the dialog.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean close = true;
                if(editTextListeAd.getText().toString().trim().equals("")){
                    String cevap = mContext.getResources().getString(R.string.noListName);
                    showMessage(cevap);
                    close = false;
                }else {
                    // The name is trimmed before saving, so surrounding spaces are never stored.
                    new ListelerDAO().renameList(vt,liste.getListeID(),editTextListeAd.getText().toString().trim());
                    listeList = new ListelerDAO().getAllLists(vt);
                    notifyDataSetChanged();
                }
                if (close) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Collects a reminder date and time through pickers, saves them as
     * "day/month/yearThour:minute", schedules the alarm and swaps which alarm menu item is
     * enabled.
     */
    public void alarmKurAlert(final Liste liste, final MenuItem item, final MenuItem menuItemAlarmDurdur){
        View tasarim = LayoutInflater.from(mContext).inflate(R.layout.alarmdialogyeni,null);
        final EditText editTextAlarmDate = tasarim.findViewById(R.id.TILeditTextAlarmDate);
        final EditText editTextAlarmTime = tasarim.findViewById(R.id.TILeditTextAlarmTime);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        // Read once when the dialog opens; both pickers start at this moment's date and time, not
        // at any value already chosen.
        final Calendar calendar = Calendar.getInstance();

        // Disabling long press and refusing every text action mode blocks typing, pasting and
        // selection menus, so the fields only take values from the pickers and keep the format
        // alarmKur parses.
        editTextAlarmDate.setLongClickable(false);
        editTextAlarmTime.setLongClickable(false);
        editTextAlarmDate.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        editTextAlarmTime.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        editTextAlarmDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH);
                int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                // Create a Date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // The picker's month is zero-based, so picker month 2 becomes 3.
                                // Day and month are zero-padded to two digits, giving
                                // "dd/MM/yyyy".
                                month++;
                                String monthStr = String.valueOf(month);
                                if(month<10) monthStr = "0" + monthStr;
                                String dayOfMonthStr = String.valueOf(dayOfMonth);
                                if(dayOfMonth<10) dayOfMonthStr = "0" + dayOfMonthStr;
                                editTextAlarmDate.setText(dayOfMonthStr + "/" + monthStr + "/" + year);
                            }
                        }, currentYear, currentMonth, currentDayOfMonth);
                datePickerDialog.setTitle(mContext.getResources().getString(R.string.selectDate));
                // Passing the picker dialog as its own button listener makes the relabelled OK
                // button still deliver onDateSet.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,mContext.getResources().getString(R.string.set), datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,mContext.getResources().getString(R.string.ignore), datePickerDialog);
                datePickerDialog.show();
            }
        });
        editTextAlarmTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = calendar.get(Calendar.MINUTE);
                TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Hour and minute are zero-padded, so 9 and 7 become "09:07"; the
                                // picker runs in 24-hour mode, so hours range from 0 to 23.
                                String hour = String.valueOf(hourOfDay);
                                String min = String.valueOf(minute);
                                if (hourOfDay < 10) {
                                    hour = "0" + hour;
                                }
                                if (minute < 10) {
                                    min = "0" + min;
                                }
                                editTextAlarmTime.setText(hour + ":" + min);
                            }
                        }, currentHour, currentMinute, true);
                timePickerDialog.setTitle(mContext.getResources().getString(R.string.selectTime));
                timePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE,mContext.getResources().getString(R.string.set), timePickerDialog);
                timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE,mContext.getResources().getString(R.string.ignore), timePickerDialog);
                timePickerDialog.show();
            }
        });

        alertBuilder.setTitle(mContext.getResources().getString(R.string.setAlarm));
        alertBuilder.setView(tasarim);
        alertBuilder.setPositiveButton(mContext.getResources().getString(R.string.set2), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        final AlertDialog dialog =alertBuilder.create();
        dialog.show();

        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean close = true;
                // The date is checked before the time, so a dialog with both fields empty only
                // reports the missing date.
                if(editTextAlarmDate.getText().toString().trim().equals("")){
                    String cevap = mContext.getResources().getString(R.string.noDate);
                    showMessage(cevap);
                    close = false;
                }else if(editTextAlarmTime.getText().toString().trim().equals("")) {
                    String cevap = mContext.getResources().getString(R.string.noTime);
                    showMessage(cevap);
                    close = false;
                }
                else {
                    // "T" joins the two parts; the alarm icon handler and alarmKur both split on
                    // it.
                    String tarihSaat = editTextAlarmDate.getText().toString().trim() + "T" + editTextAlarmTime.getText().toString().trim();
                    // The string is stored before scheduling, so the card's alarm icon and the
                    // menu state follow the database row.
                    new ListelerDAO().setAlarmForListe(vt,liste.getListeID(),tarihSaat);
                    alarmKur(tarihSaat,liste);
                    menuItemAlarmDurdur.setEnabled(true);
                    item.setEnabled(false);
                    listeList = new ListelerDAO().getAllLists(vt);
                    notifyDataSetChanged();

                    if (ListelerActivity.adsActive){
                        // Roughly three saves in ten show the interstitial when one is loaded; in
                        // that case the confirmation comes from the ad's onAdClosed listener
                        // instead of here.
                        if(Math.random() < 0.3 && adAlarm.isLoaded()) {
                            adAlarm.show();
                        }else {
                            String cevap = mContext.getResources().getString(R.string.alarmSet);
                            showMessage(cevap);
                        }
                    }else {
                        String cevap = mContext.getResources().getString(R.string.alarmSet);
                        showMessage(cevap);
                    }
                }
                if (close) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Turns the stored "dd/MM/yyyyTHH:mm" string into a wall-clock time and schedules a broadcast
     * to AlarmReceiver carrying the list ID.
     */
    public void alarmKur(String tarihSaat, Liste liste){

        Intent intent = new Intent(mContext,AlarmReceiver.class);
        intent.putExtra("listeID", liste.getListeID());
        // The list ID is the request code, so each list has its own alarm slot. Setting a new
        // alarm for the same list replaces the old PendingIntent's extras instead of adding a
        // second alarm.
        alarmPendingIntent = PendingIntent.getBroadcast(mContext,liste.getListeID(),intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        String[] arrOfStr = tarihSaat.split("T");
        String date = arrOfStr[0];
        String time = arrOfStr[1];

        String[] arrOfDate = date.split("/");
        int day = Integer.parseInt(arrOfDate[0]);
        int month = Integer.parseInt(arrOfDate[1]);
        // The stored month is one-based while Calendar months start at 0, so "03" is set as 2.
        month--;
        int year = Integer.parseInt(arrOfDate[2]);

        String[] arrOfTime = time.split(":");
        int hour = Integer.parseInt(arrOfTime[0]);
        int minute = Integer.parseInt(arrOfTime[1]);

        // Only year, month, day, hour and minute are set, so seconds and milliseconds keep the
        // values the calendar was given from the current time.
        calendar.set(year,month,day,hour,minute);

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // setExact is used from API 19 onward, where plain set may be delayed by the system; older
        // versions fire on time with set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmPendingIntent);
        }else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmPendingIntent);
        }
    }

    /**
     * Cancels a list's reminder, clears the stored alarm string and flips the two alarm menu items
     * back.
     */
    void deleteAlarm(Liste liste,MenuItem itemAlarmDurdur, MenuItem itemAlarmKur){
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(mContext, AlarmReceiver.class);
        int listeID = liste.getListeID();
        // An intent for the same receiver with the same request code matches the one built in
        // alarmKur, because PendingIntent matching ignores extras. This lets the scheduled alarm
        // be found and cancelled.
        alarmPendingIntent = PendingIntent.getBroadcast(mContext,listeID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmPendingIntent);
        alarmPendingIntent.cancel();

        // Also cancel the pending intent that opens this list's detail screen
        Intent intent2 = new Intent(mContext, ListeDetayActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, liste.getListeID(),intent2,PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();

        // An empty string is the no-alarm marker that the menu, the icons and listeSilAlert all
        // test for.
        new ListelerDAO().setAlarmForListe(vt,liste.getListeID(),"");
        itemAlarmDurdur.setEnabled(false);
        itemAlarmKur.setEnabled(true);
        // The bound object is cleared too, because the popup listener checks this same captured
        // Liste the next time the menu opens.
        liste.setAlarmDate("");
        listeList = new ListelerDAO().getAllLists(vt);
        notifyDataSetChanged();
    }

    /**
     * Places up to three status icons for the card in a fixed priority: alarm, then received, then
     * sent. Icons are packed into slots 1, 2 and 3 in that order, unused slots are hidden, and the
     * title's end is constrained so it stops at the last used slot.
     */
    public void YeniIconAyarla(ListeTutucu holder, Liste liste){
        // Every slot is first reset to its default icon, visibility and tag, because the recycled
        // holder may carry another list's state.
        holder.imageView1.setImageResource(R.drawable.notificationactivecolored);
        holder.imageView2.setImageResource(R.drawable.receivedcolored);
        holder.imageView3.setImageResource(R.drawable.sendcolored);

        holder.imageView1.setVisibility(View.VISIBLE);
        holder.imageView1.setClickable(true);
        holder.imageView2.setVisibility(View.VISIBLE);
        holder.imageView2.setClickable(true);
        holder.imageView3.setVisibility(View.VISIBLE);
        holder.imageView3.setClickable(true);

        holder.imageView1.setContentDescription("alarm");
        holder.imageView2.setContentDescription("received");
        holder.imageView3.setContentDescription("sent");

        int totalIcon = 0;
        boolean alarm = false;
        boolean gelenOne = false;
        boolean gidenOne = false;

        // Received counts only when the value is exactly 1, while sent counts for any value of 1
        // or more.
        if(!liste.getAlarmDate().equals("")) { totalIcon++; alarm = true; }
        if(liste.getReceived()==1) { totalIcon++; gelenOne = true; }
        if(liste.getSent()>=1) { totalIcon++; gidenOne = true;  }

        ConstraintSet set = new ConstraintSet();
        set.clone(holder.clListeCard);
        // Converting 0 dp always yields 0 px, so the connections below use no margin.
        int x = (int) convertDpToPixel(0,mContext);

        // With all three statuses, the defaults set above already match the alarm, received, sent
        // order, so the method can apply the layout and return early.
        if(totalIcon == 3){
            set.connect(holder.textViewListeAdi.getId(),ConstraintSet.END,holder.imageView3.getId(),ConstraintSet.START,x);
            set.applyTo(holder.clListeCard);
            return;
        }else if (totalIcon == 2){
            // The title's end goes to the start of the slot numbered by the icon count, or to the
            // more button when there are no icons.
            set.connect(holder.textViewListeAdi.getId(),ConstraintSet.END,holder.imageView2.getId(),ConstraintSet.START,x);
        }else if (totalIcon == 1){
            set.connect(holder.textViewListeAdi.getId(),ConstraintSet.END,holder.imageView1.getId(),ConstraintSet.START,x);
        }else if (totalIcon == 0){
            set.connect(holder.textViewListeAdi.getId(),ConstraintSet.END,holder.imageViewMore.getId(),ConstraintSet.START,x);
        }
        set.applyTo(holder.clListeCard);

        // These checks fall through, so a count of 1 hides slots 3 and 2 and leaves slot 1
        // showing.
        if (totalIcon < 3){
            holder.imageView3.setVisibility(View.INVISIBLE);
            holder.imageView3.setClickable(false);
        }
        if (totalIcon < 2){
            holder.imageView2.setVisibility(View.INVISIBLE);
            holder.imageView2.setClickable(false);
        }
        if (totalIcon < 1){
            holder.imageView1.setVisibility(View.INVISIBLE);
            holder.imageView1.setClickable(false);
        }

        // Fills the used slots with the present statuses in order. For example, received and sent
        // without an alarm put received in slot 1 and sent in slot 2. The click handlers depend on
        // these tags.
        if(alarm) {
            holder.imageView1.setImageResource(R.drawable.notificationactivecolored);
            holder.imageView1.setContentDescription("alarm");
            if (gelenOne){
                holder.imageView2.setImageResource(R.drawable.receivedcolored);
                holder.imageView2.setContentDescription("received");
                if (gidenOne){
                    holder.imageView3.setImageResource(R.drawable.sendcolored);
                    holder.imageView3.setContentDescription("sent");
                }
            }else {
                if (gidenOne){
                    holder.imageView2.setImageResource(R.drawable.sendcolored);
                    holder.imageView2.setContentDescription("sent");
                }
            }
        }else {
            if (gelenOne){
                holder.imageView1.setImageResource(R.drawable.receivedcolored);
                holder.imageView1.setContentDescription("received");
                if (gidenOne){
                    holder.imageView2.setImageResource(R.drawable.sendcolored);
                    holder.imageView2.setContentDescription("sent");
                }
            }else {
                if (gidenOne){
                    holder.imageView1.setImageResource(R.drawable.sendcolored);
                    holder.imageView1.setContentDescription("sent");
                }
            }
        }
    }

    /**
     * Divides by the screen density relative to the 160 dpi baseline; on a 480 dpi screen, 300 px
     * becomes 100 dp.
     */
    public float convertPixelsToDp(float px, Context context){
        return px / ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of the method above: on a 480 dpi screen, 10 dp becomes 30 px.
     */
    public float convertDpToPixel(float dp, Context context){
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Asks for confirmation, then removes the list and its items, cancels any reminder and shows
     * the welcome views once no lists remain.
     */
    public void listeSilAlert(final Liste liste, final MenuItem menuItemAlarmDurdur, final MenuItem menuItemAlarmKur) {


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(mContext.getResources().getString(R.string.deleteListQ));
        builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new ListelerDAO().deleteList(vt, liste.getListeID());
                // The list row and its item rows are deleted by two separate calls, so the items
                // are removed as well as the list itself.
                new ListelerDAO().deleteListeDetaybyListeID(vt, liste.getListeID());
                // Only lists with a stored alarm have a scheduled broadcast to cancel.
                if (!liste.getAlarmDate().equals("")){ deleteAlarm(liste,menuItemAlarmDurdur,menuItemAlarmKur); }
                listeList = new ListelerDAO().getAllLists(vt);
                if (listeList.size()==0) { imageViewWelcome.setVisibility(View.VISIBLE); textViewWelcome.setVisibility(View.VISIBLE); imageViewWelcome.setClickable(true);}
                notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

    public void showMessage(String str){
        Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
        // Places the toast near the bottom measured from the top edge: the root height minus the
        // toast's default offset, floored at 0, then 80 px higher. For example, a height of 1800
        // and an offset of 64 give 1736 - 80 = 1656.
        int yOffset = Math.max(0, root.getHeight() - toast.getYOffset());
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset - 80);
        toast.show();
    }

    public void showMessageImage(String str){
        Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
        // Icon detail toasts sit 400 px below the vertical center of the screen.
        int yOffset = 400;
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }

    /**
     * Builds a plain-text version of the list and opens the system share chooser. Items are read
     * in the list's sort order; sort mode 3 or above uses the special ordering query.
     */
    public void shareListWith(int listeID, int siralama, String listeAdi) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        ArrayList<ListeDetay> detayList;
        if (siralama==0){
            detayList = new ListelerDAO().getSelectedListDetay(vt,listeID);
        }else if (siralama==1){
            detayList = new ListelerDAO().getSelectedListDetayByCategory(vt,listeID);
        }else if (siralama==2){
            detayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,listeID);
        }else {
            detayList = new ListelerDAO().getSelectedListDetayBySpecial(vt,listeID);
        }
        // The text is the list name and a colon, a blank line, then one "name    xamount" line per
        // item, followed by a trailing store line.
        StringBuilder bodyList = new StringBuilder(listeAdi+":"+"\n\n");
        for (ListeDetay detay : detayList) {
            bodyList.append(detay.getUrunAdi()).append("    ").append("x").append(formatMiktar(detay.getMiktar())).append("\n");
        }
        bodyList.append("\n").append("https://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi");
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, bodyList.toString());
        mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.shareWith)));
    }

    /**
     * Uses US symbols so the decimal separator is always a dot. The pattern keeps at most two
     * decimals and drops trailing zeros: 3.0 becomes "3", 2.5 stays "2.5" and 1.256 becomes
     * "1.26".
     */
    private String formatMiktar(double miktar){
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.##", otherSymbols);
        return decimalFormat.format(miktar);
    }
}
