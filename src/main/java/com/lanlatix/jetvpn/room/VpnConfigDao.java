/*
 * Data-access contract for vpn_config, whose inserts, deletes, updates and queries are carried out
 * by VpnConfigDao_Impl.
 */
package com.lanlatix.jetvpn.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface VpnConfigDao {

    /**
     * REPLACE overwrites a row with the same vId; insertAllConfig keeps the default abort strategy
     * and fails on a duplicate id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void inserConfig(VpnConfig vpnConfig);

    @Insert
    void insertAllConfig(VpnConfig... vpnConfig);

    @Delete
    void delete(VpnConfig vpnConfig);

    @Update
    void updateUser(VpnConfig vpnConfig);

    //Query to delete all configs from the table
    @Query("DELETE FROM vpn_config;")
    void deleteAllConfigs();

    @Query("SELECT * FROM vpn_config")
    List<VpnConfig> getAll();

    @Query("SELECT * FROM VPN_CONFIG WHERE vId = :vpnId")
    VpnConfig getVpnConfigById(int vpnId);

}
