/*
 * Lists product categories as cards; tapping a card opens UrunlerActivity with the category,
 * uruncagiran, the selected list and search set to "noSearch". The first two list entries are the
 * fixed favorites and all-products entries and get no menu, while later entries get a popup menu
 * to rename or delete the category through UrunlerDAO on vt. After each database change the list
 * is reloaded from the database, the two fixed entries are inserted again at positions 0 and 1
 * with IDs -1 and -2, and the whole list is redrawn. Messages appear as toasts placed relative to
 * the height of root.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class KategoriAdapter extends RecyclerView.Adapter<KategoriAdapter.KategoriTutucu>  {

    private Context mContext;
    private List<Kategori> kategoriList;
    private String uruncagiran;
    private Veritabani vt;
    private Liste secilenListe;
    /**
     * Set to false by the first card tap, so later taps on this adapter start no further
     * activities.
     */
    private boolean CLICKABLE;
    /**
     * Used only to place toasts.
     */
    private View root;


    public KategoriAdapter(Context mContext, List<Kategori> kategoriList, String uruncagiran, Veritabani vt, Liste secilenListe,View root) {
        this.mContext = mContext;
        this.kategoriList = kategoriList;
        this.uruncagiran = uruncagiran;
        this.vt = vt;
        this.secilenListe = secilenListe;
        this.root = root;
        CLICKABLE = true;


    }


    @NonNull
    @Override
    public KategoriTutucu onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.urunkategoricard,parent,false);
        return new KategoriTutucu(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final KategoriTutucu holder, final int position) {

        final Kategori kategori = kategoriList.get(position);

        holder.textViewKategoriAdi.setText(kategori.getKategoriAdi());


        // Position 0 is the favorites entry and position 1 the all-products entry; neither can be edited
        if (position == 0) {

            // Only position 0 shows the favorites icon.
            holder.imageViewKategoriFavorite.setVisibility(View.VISIBLE);
            holder.imageViewKategoriMore.setVisibility(View.INVISIBLE);


        } else if (position == 1) {


            holder.imageViewKategoriFavorite.setVisibility(View.INVISIBLE);
            holder.imageViewKategoriMore.setVisibility(View.INVISIBLE);

        } else {


            holder.imageViewKategoriFavorite.setVisibility(View.INVISIBLE);
            holder.imageViewKategoriMore.setVisibility(View.VISIBLE);




        }

        holder.cardViewUrunKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checked before the Intent is built, so a quick second tap cannot open a second
                // UrunlerActivity.
                if (!CLICKABLE) {return;}
                else {CLICKABLE = false;}



                Intent intent = new Intent(mContext,UrunlerActivity.class);
                // putExtra takes these objects only as Serializable or Parcelable, so Kategori and
                // Liste must stay one of those.
                intent.putExtra("selectedKategori",kategori);
                intent.putExtra("uruncagiran",uruncagiran);
                intent.putExtra("secilenListe",secilenListe);
                intent.putExtra("search","noSearch");
                mContext.startActivity(intent);

            }
        });



        holder.imageViewKategoriMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A second guard: the fixed entries at positions 0 and 1 never open the rename or
                // delete menu.
                if (position < 2) {

                    return;

                }

                ContextThemeWrapper ctw = new ContextThemeWrapper(mContext,R.style.MyPopupmenuStyle);
                PopupMenu popupMenu = new PopupMenu(ctw,holder.imageViewKategoriMore);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.kategoripopupmenu,popupMenu.getMenu());

                // The listener is set after show(), which still works because item clicks arrive
                // only after the menu is on screen.
                popupMenu.show();

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {


                        // Any other item ID is ignored but still reported as handled by returning
                        // true.
                        switch (item.getItemId()) {

                            case R.id.actionKategoriRename:

                                alertModify(kategori);
                                break;

                            case R.id.actionKagetoriDelete:

                                deleteKategori(kategori);
                                break;

                        }


                        return true;
                    }
                });



            }
        });

    }





    @Override
    public int getItemCount() {
        return kategoriList.size();
    }

    public class KategoriTutucu extends RecyclerView.ViewHolder {

        public TextView textViewKategoriAdi;
        public ImageView imageViewKategoriMore,imageViewKategoriFavorite;
        public CardView cardViewUrunKategori;


        public KategoriTutucu(View itemView) {
            super(itemView);

            textViewKategoriAdi = itemView.findViewById(R.id.textViewKategoriAdi);
            cardViewUrunKategori = itemView.findViewById(R.id.cardViewUrunKategori);
            imageViewKategoriMore = itemView.findViewById(R.id.imageViewKategoriCardMore);
            imageViewKategoriFavorite = itemView.findViewById(R.id.imageViewKategoriCardFavorite);


        }
    }


    /**
     * The dialog opens with the current name filled in and stays open until a valid new name is
     * saved or it is cancelled.
     */
    public void alertModify(final Kategori kategori) {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.kategorialertdialogyeni,null);

        final EditText editTextKategoriAd = view.findViewById(R.id.TILeditTextKategoriDialog);


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AlertDialogTheme);

        editTextKategoriAd.setText(kategori.getKategoriAdi());

        builder.setTitle(mContext.getResources().getString(R.string.changeCategoryName));

        builder.setView(view);

        // Empty placeholder; the real positive handler is attached after show() so it can keep the
        // dialog open.
        builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog dialog = builder.create();

        // show() has to come first, because getButton returns null until the dialog has been
        // shown.
        dialog.show();

        // Replaces the default handler so the dialog stays open when the input is rejected
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Becomes false whenever the input is rejected, which keeps the dialog open for
                // correction.
                boolean closeDialog = true;

                // Names that are blank after trimming are rejected.
                if (editTextKategoriAd.getText().toString().trim().equals("")) {

                    closeDialog = false;
                    String message = mContext.getResources().getString(R.string.noCategoryName);
                    showMessage(message);
                } else {


                    // The duplicate check runs only when the trimmed name differs from the current
                    // one, so saving " Fruit " over "Fruit" skips the lookup and simply stores
                    // "Fruit" again.
                    if (!editTextKategoriAd.getText().toString().trim().equals(kategori.getKategoriAdi())) {

                        if (new UrunlerDAO(mContext).checkIfKategoriAdiExists(vt,editTextKategoriAd.getText().toString().trim())) {
                            closeDialog = false;
                            String message = mContext.getResources().getString(R.string.existingCategory);
                            showMessage(message);
                        }
                    }

                    if (closeDialog) {



                            String categoryName =editTextKategoriAd.getText().toString().trim();

                            new UrunlerDAO(mContext).editKategori(vt, kategori.getKategoriID(), categoryName);

                            // The list is replaced by a fresh one from the database, so the two
                            // fixed entries must be added back at the front.
                            kategoriList = new UrunlerDAO(mContext).getAllKategori(vt);
                            // The IDs -1 and -2 tell the fixed entries apart from real database
                            // categories.
                            kategoriList.add(0,new Kategori(-1, mContext.getResources().getString(R.string.favorites)));
                            kategoriList.add(1,new Kategori(-2, mContext.getResources().getString(R.string.allProducts)));

                            // A full refresh is needed because the whole list object was replaced.
                            notifyDataSetChanged();



                    }




                }


                if (closeDialog) {

                    dialog.dismiss();
                }


            }
        });

    }

    /**
     * Places the toast from the top at max(0, root height − default y offset) − 80; for example, a
     * 1800 px root with a 200 px offset gives 1520 px, and a root no taller than the offset gives
     * −80.
     */
    public void showMessage(String text) {
        Toast toast = Toast.makeText(mContext,text,Toast.LENGTH_SHORT);
        int offset=  toast.getYOffset();
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL,0,Math.max(0,root.getHeight() -offset)-80);
        toast.show();

    }

    /**
     * Asks for confirmation, then removes the category and the products filed under it.
     */
    public void deleteKategori (final Kategori kategori) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.AlertDialogTheme);
        builder.setTitle(mContext.getResources().getString(R.string.warning));
        builder.setMessage(mContext.getResources().getString(R.string.catalogDeleteWarning));
        builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The category is removed first, then its products by the same kategoriID.
                new UrunlerDAO(mContext).deleteKategori(vt, kategori.getKategoriID());
                new UrunlerDAO(mContext).deleteUrunlerByKategoriID(vt, kategori.getKategoriID());

                // Reloaded the same way as after a rename, with the fixed entries put back at
                // positions 0 and 1.
                kategoriList = new UrunlerDAO(mContext).getAllKategori(vt);
                kategoriList.add(0,new Kategori(-1, mContext.getResources().getString(R.string.favorites)));
                kategoriList.add(1,new Kategori(-2, mContext.getResources().getString(R.string.allProducts)));


                notifyDataSetChanged();

            }
        });

        builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();



    }




}
