/*
 * Shows every stored VPN config as a flag-and-country row. A tap saves that config's vId as the
 * selected server in the app's shared preferences, then leaves the screen through the activity's
 * back handling. The list is read once from the Room DAO when the adapter is built. Rows added to
 * the database later do not appear until a new adapter is made.
 */
package com.lanlatix.jetvpn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.room.VpnConfig;
import com.lanlatix.jetvpn.utilities.Constants;

import java.util.List;
import java.util.Locale;

/**
 * One row per stored VPN config: its flag and country name. A tap selects that server and goes
 * back to the previous screen.
 */
public class ServerListRVAdapter extends RecyclerView.Adapter<ServerListRVAdapter.ViewHolder> {

    private Context context;
    private List<VpnConfig> vpnConfigs;

    public ServerListRVAdapter(Context context) {
        this.context = context;
        // Runs a blocking query on the calling thread, which AppDatabase allows on the main
        // thread.
        vpnConfigs = AppDatabase.getDatabaseInstance(context).vpnConfigDao().getAll();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.server_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VpnConfig vpnConfig = vpnConfigs.get(position);
        String loc = vpnConfig.getVpnLocationName();

        // Same lookups as the connect screen: a drawable named after the lower-cased location
        // code, else the fallback flag, and the country's display name.
        int flagId = context.getResources().getIdentifier(loc.toLowerCase(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name; for example, "GB" with no gb
        // drawable gives 0, and the fallback flag is used.
        holder.ivFlag.setImageResource(flagId != 0 ? flagId : R.drawable.svpn__country_flag);
        holder.tvCountry.setText(new Locale("", loc).getDisplayCountry());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply saves in the background. The cast below requires the adapter's context to
                // be an Activity, or it throws.
                context.getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE).edit()
                        .putInt(Constants.SELECTED_VPN_CONFIG, vpnConfig.getvId()).apply();
                ((Activity) context).onBackPressed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return vpnConfigs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvCountry;

        ViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.iv_flag);
            tvCountry = itemView.findViewById(R.id.tv_country);
        }
    }
}
