/*
 * Shows a list of Rehber contacts as kisicard items in a RecyclerView and handles edit and delete
 * from each card's popup menu. Every delete or save goes through RehberDAO, after which the
 * adapter swaps its own list for a fresh, name-sorted read of the table and calls
 * notifyDataSetChanged, so after the first write it no longer shows the list the caller passed in.
 * The caller's welcome text and image are shown when a delete leaves the list empty and hidden
 * when a save leaves it non-empty. alertGoster serves both adding (0) and editing (1): it checks
 * the input, keeps the dialog open on errors and reports them through showMessage, which places
 * its toast by the height of root.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RehberAdapter extends RecyclerView.Adapter<RehberAdapter.rehberTutucu> {
    private Context mContext;
    /**
     * Reassigned to a new database read after each delete or save; getItemCount and
     * onBindViewHolder read whichever list is current.
     */
    private List<Rehber> rehberList;
    private Veritabani vt;
    /**
     * Welcome hint views owned by the caller; the adapter only changes their visibility and, for
     * the image, whether it is clickable.
     */
    private TextView textViewWelcome;
    private ArrayList<rehberTutucu> rehberTutucuList;
    private ImageView imageViewWelcome;
    /**
     * showMessage reads its height when a toast is shown, so toast placement depends on this view
     * having been laid out.
     */
    private View root;

    public RehberAdapter(Context mContext, List<Rehber> rehberList, Veritabani vt, TextView textViewWelcome, ImageView imageViewWelcome, View root) {
        this.mContext = mContext;
        this.rehberList = rehberList;
        this.vt = vt;
        this.textViewWelcome = textViewWelcome;
        this.imageViewWelcome = imageViewWelcome;
        this.rehberTutucuList = new ArrayList<>();
        this.root = root;
    }

    @NonNull
    @Override
    public rehberTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent so the item gets layout params from it, but not attached,
        // because RecyclerView adds the view itself.
        View tasarim = LayoutInflater.from(parent.getContext()).inflate(R.layout.kisicard, parent, false);

        return new rehberTutucu(tasarim);
    }

    @Override
    public void onBindViewHolder(@NonNull final rehberTutucu holder, final int position) {
        // kisi and position are captured by the listeners below, so the popup acts on the item
        // bound at this moment.
        final Rehber kisi = rehberList.get(position);

        holder.textViewKisiAd.setText(kisi.getKisiAdi());
        holder.textViewKisiEmail.setText(kisi.getEmail());

        rehberTutucuList.add(holder);

        // Set again on every bind, replacing the listener left on the holder by its previous item.
        holder.imageViewKisiMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextThemeWrapper ctw = new ContextThemeWrapper( mContext, R.style.MyPopupmenuStyle); //Popup menu stili
                PopupMenu popupMenu = new PopupMenu(ctw, holder.imageViewKisiMore);
                MenuInflater menuInflater = popupMenu.getMenuInflater(); //Menu için inflater oluşturduk.
                menuInflater.inflate(R.menu.kisilermorepopupmenu, popupMenu.getMenu()); //Oluşturduğumuz menuyu popupmenuye bağladık.

                popupMenu.show();

                // Attached right after show() in the same click handler, so it is in place before
                // any menu tap can be handled.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.actionKisiDuzenle:

                                // Mode 1 opens the dialog filled in from rehberList at the
                                // captured position.
                                alertGoster(1, position);
                                return true;
                            case R.id.actionKisiSil:
                                // Deletes by id, not by position, then reloads the whole table
                                // instead of removing one element, so order and contents match the
                                // database.
                                new RehberDAO().deleteKisi(vt, kisi.getKisiID());
                                rehberList = new RehberDAO().getAllRehber(vt); //Veritabanından listeyi çekelim şimdilik

                                // Only the empty case is handled here; alertGoster hides the hint
                                // again when a save makes the list non-empty.
                                if (rehberList.size() == 0) {
                                    imageViewWelcome.setVisibility(View.VISIBLE);
                                    textViewWelcome.setVisibility(View.VISIBLE); //Hoşgeldiniz hatırlatıcısını tekrar göster
                                    imageViewWelcome.setClickable(true);
                                }
                                notifyDataSetChanged();

                                return true;
                        }
                        // Menu ids not matched above are also reported as handled.
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return rehberList.size();
    }

    /**
     * Looks up the card's child views once when the holder is created, so binding only sets text
     * and listeners.
     */
    public class rehberTutucu extends RecyclerView.ViewHolder {
        public ImageView imageViewKisi;
        public ImageView imageViewKisiMore;
        public TextView textViewKisiAd;
        public TextView textViewKisiEmail;
        public CardView cardViewKisi;
        public ConstraintLayout layoutKisi;

        public rehberTutucu(@NonNull View itemView) {
            super(itemView);

            imageViewKisi = itemView.findViewById(R.id.imageViewKisi);
            imageViewKisiMore = itemView.findViewById(R.id.imageViewKisiMore);
            textViewKisiAd = itemView.findViewById(R.id.textViewKisiAdi);
            textViewKisiEmail = itemView.findViewById(R.id.textViewKisiEmail);
            cardViewKisi = itemView.findViewById(R.id.cardViewKisi);
            layoutKisi = itemView.findViewById(R.id.layoutKisi);
        }
    }

    /**
     * Any cagiran other than 0 reaches editKisi when saving, so position must be a valid index
     * into rehberList whenever cagiran is not 0. For values other than 0 and 1, the title and
     * button text stay empty and the fields start blank.
     */
    public void alertGoster(final int cagiran, final int position) {
        //cagiran degiskeninin degerleri:
        //0: Yeni kişi ekle
        //1: Kişi düzenle

        View tasarim = LayoutInflater.from(mContext).inflate(R.layout.kisialertdialogyeni, null);
        final EditText editTextKisiAlertAd = tasarim.findViewById(R.id.TILeditTextKisiAlertAd);
        final EditText editTextKisiAlertEmail = tasarim.findViewById(R.id.TILeditTextKisiAlertEmail);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);
        String title, positiveButtonText;
        title = "";
        positiveButtonText = "";
        if (cagiran == 0) {
            title = mContext.getResources().getString(R.string.newContact);
            positiveButtonText = mContext.getResources().getString(R.string.ok);
        }
        else if (cagiran == 1) {
            title = mContext.getResources().getString(R.string.editContact);
            positiveButtonText = mContext.getResources().getString(R.string.ok);

            // Filled in from the current list, so the user edits the stored values.
            editTextKisiAlertAd.setText(rehberList.get(position).getKisiAdi());
            editTextKisiAlertEmail.setText(rehberList.get(position).getEmail());
        }
        builder.setTitle(title);

        builder.setView(tasarim);

        // Registered with no action so the button exists; a builder-level listener closes the
        // dialog after it runs, so the checks that must keep it open are attached to the button
        // directly further down.
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        // Negative button only closes the dialog; nothing is written.
        builder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        final AlertDialog dialog = builder.create(); //Dialog penceremizi oluşturduk.
        dialog.show(); //Dialog penceremizi gösterdik.

        Button pozitifButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE); //Pozitif butonun referansını aldık ve bunu dialog ekran gösterilmeden ayarlayamıyoruz.
        pozitifButton.setOnClickListener(new View.OnClickListener() { //Pozitif butonun onClick'ini ayarladık.
            @Override
            public void onClick(View v) {
                boolean dismiss = true; //Dismiss değişkenimizi oluşturduk. Bu değişken true olursa işimiz bittiğimizi/tamamladığımızı, false olursa ekranda kalmamız gerektiğini göstercek.

                // Input is trimmed, so a name made only of spaces counts as empty. The checks run
                // in this order and only the first failing one shows its message.
                if (editTextKisiAlertAd.getText().toString().trim().equals("")) { //Eğer kişi adı girilmeden butona basılmış ise
                    String message = mContext.getResources().getString(R.string.noContactName);
                    showMessage(message); //Hata mesajını göster

                    dismiss = false; //dismiss değişkenini false yaparız. Bi daha giriş yapması gerektiğinden ekranda kalmalı.
                }
                else if (editTextKisiAlertEmail.getText().toString().trim().equals("")) { //Eğer email girilmeden butona basılmış ise
                    String message = mContext.getResources().getString(R.string.noContactEmail);
                    showMessage(message); //Hata mesajını göster

                    dismiss = false; //dismiss değişkenini false yaparız. Bi daha giriş yapması gerektiğinden ekranda kalmalı.
                }
                else if (cagiran == 0 && new RehberDAO().checkIfKisiExists(vt,editTextKisiAlertEmail.getText().toString().trim())) { //Eğer yeni bir kişi oluşturuyorsak ve bu email zaten varsa
                    String message = mContext.getResources().getString(R.string.contactEmailExists);
                    showMessage(message); //Hata mesajını göster

                    dismiss = false; //dismiss değişkenini false yaparız. Bi daha ekleme yapması gerektiğinden ekranda kalmalı.
                }
                else if (cagiran == 1 && !(editTextKisiAlertEmail.getText().toString().trim().equals(rehberList.get(position).getEmail())) && (new RehberDAO().checkIfKisiExists(vt, editTextKisiAlertEmail.getText().toString().trim()))) { //Eğer düzenleme yapıyorsak ve dokunduğumuz emailden farklı bir email girdiysek ve bu email zaten varsa
                    String message = mContext.getResources().getString(R.string.contactEmailExists);
                    showMessage(message); //Hata mesajını göster

                    dismiss = false; //dismiss değişkenini false yaparız. Bi daha ekleme yapması gerektiğinden ekranda kalmalı.
                }
                else { //Eğer girişler geçerli ise
                    if (cagiran == 0) {
                        // kisiID is not supplied here, so its value comes from the table
                        // definition.
                        new RehberDAO().addNewKisi(vt, editTextKisiAlertAd.getText().toString().trim(), editTextKisiAlertEmail.getText().toString().trim());
                    }
                    else {
                        new RehberDAO().editKisi(vt, rehberList.get(position).getKisiID(), editTextKisiAlertAd.getText().toString().trim(), editTextKisiAlertEmail.getText().toString().trim());
                    }
                    // Reloads rather than patching the list, so a renamed contact moves to its
                    // sorted position.
                    rehberList = new RehberDAO().getAllRehber(vt); //Veritabanından listeyi çekelim şimdilik

                    // Counterpart of the delete handler: the first contact added hides the hint
                    // and makes the image unclickable.
                    if (rehberList.size() > 0) {
                        textViewWelcome.setVisibility(View.INVISIBLE);
                        imageViewWelcome.setVisibility(View.INVISIBLE);
                        imageViewWelcome.setClickable(false);
                    }
                    notifyDataSetChanged();

                }

                if (dismiss) { //Eğer dismiss değişkeni true ise
                    dialog.dismiss(); //Dialog ekranımızı kapatıyoruz.
                }
            }
        });
    }

    public void showMessage(String message) {
        // The toast is created first because its default y offset feeds the placement below.
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);

        // The y offset is measured from the top. For example, with root 1600 px tall and a default
        // offset of 200, maxYOffsetSpace is 1400 and value is 1320. If root has height 0,
        // maxYOffsetSpace clamps to 0 and value becomes -80.
        int maxYOffsetSpace = Math.max(0, root.getHeight() - toast.getYOffset());
        int value = maxYOffsetSpace - 80;
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, value);

        toast.show();
    }
}
