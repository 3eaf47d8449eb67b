/*
 * Shows the send screen's recipients as cards and keeps each row's selection in its SendRehber
 * object, which it changes in place. The list given to the constructor is kept as the same object,
 * so the activity, getSelectedUsers and clearAll all work on the flags that card clicks set.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SendListAdapter extends RecyclerView.Adapter<SendListAdapter.listTutucu>{

    private Context mContext;
    private List<SendRehber> sendRehberList;

    public SendListAdapter(Context mContext, List<SendRehber> sendRehberList) {
        this.mContext = mContext;
        this.sendRehberList = sendRehberList;
    }

    @Override
    public listTutucu onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sendcard, parent, false);
        return new listTutucu(v);
    }
    @Override
    public void onBindViewHolder(final listTutucu holder, int position) {

        final SendRehber sendRehber = sendRehberList.get(position);



        String textViewAdi = "";
        // Id -1 marks a typed address with no name, so only the email is shown; saved contacts
        // show as "name (email)".
        if(sendRehber.getKisi().getKisiID() == -1)
            textViewAdi = sendRehber.getKisi().getEmail();
        else
            textViewAdi = sendRehber.getKisi().getKisiAdi() + " (" + sendRehber.getKisi().getEmail() + ")";

        // Both colors are set on every bind, because a recycled holder would otherwise keep the
        // colors of the row it showed before.
        if(sendRehber.getSelected())
        {
            holder.layoutSendListe.setBackgroundColor(mContext.getResources().getColor(R.color.colorKisiHighlight));
            holder.textViewData.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        }
        else
        {
            holder.layoutSendListe.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));
            holder.textViewData.setTextColor(mContext.getResources().getColor(R.color.colorButtonText));
        }

        holder.textViewData.setText(textViewAdi);

        // A click flips the flag on this row's object and recolors the holder directly, without
        // notifying the adapter.
        holder.cardViewSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sendRehber.getSelected())
                {
                    sendRehber.setSelected(false);

                    holder.layoutSendListe.setBackgroundColor(mContext.getResources().getColor(R.color.colorBacgroundListeCard));
                    holder.textViewData.setTextColor(mContext.getResources().getColor(R.color.colorButtonText));
                }
                else
                {
                    sendRehber.setSelected(true);

                    holder.layoutSendListe.setBackgroundColor(mContext.getResources().getColor(R.color.colorKisiHighlight));
                    holder.textViewData.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return sendRehberList.size();
    }


    /**
     * Looks up the card's views once per inflated card, so binding only sets their contents.
     */
    public class listTutucu extends RecyclerView.ViewHolder{

        public TextView textViewData;
        public ImageView imageViewEkle;
        public CardView cardViewSend;
        public ConstraintLayout layoutSendListe;

        public listTutucu(View itemView) {
            super(itemView);

            textViewData = itemView.findViewById(R.id.TextViewSendCardData);
            imageViewEkle = itemView.findViewById(R.id.imageViewSendListeEkle);
            cardViewSend = itemView.findViewById(R.id.cardViewSendListe);
            layoutSendListe = itemView.findViewById(R.id.layoutSendListe);
        }
    }

    /**
     * Returns the selected rows in display order as the same objects. When nothing is selected it
     * returns an empty list, which the activity reports.
     */
    public ArrayList<SendRehber> getSelectedUsers()
    {
        ArrayList<SendRehber> gonder = new ArrayList<>();
        for (SendRehber rehber : sendRehberList)
        {
            if (rehber.getSelected())
            {
                gonder.add(rehber);
            }
        }

        return gonder;
    }

    public void clearAll()
    {
        for (SendRehber rehber : sendRehberList)
        {
            rehber.setSelected(false);
            // Refreshes the cards so they show the cleared state.
            notifyDataSetChanged();
        }

    }

}
