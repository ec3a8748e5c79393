/*
 * Data holder mapped to one vpn_config row: an integer id plus location name, certificate,
 * username and password strings, each with a getter and setter.
 */
package com.lanlatix.jetvpn.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "vpn_config")
public class VpnConfig {

    @PrimaryKey
    protected int vId;

    @ColumnInfo(name = "vpn_location_name")
    private String vpnLocationName;
    @ColumnInfo(name = "vpn_certificate")
    private String vpnCertificate;
    @ColumnInfo(name = "vpn_username")
    private String vpnUsername;
    @ColumnInfo(name = "vpn_password")
    private String vpnPassword;

    /**
     * Room rebuilds rows through this constructor, passing the columns in table order; any string
     * may be null when its column holds NULL.
     */
    public VpnConfig(int vId, String vpnLocationName, String vpnCertificate, String vpnUsername, String vpnPassword) {
        this.vId = vId;
        this.vpnLocationName = vpnLocationName;
        this.vpnCertificate = vpnCertificate;
        this.vpnUsername = vpnUsername;
        this.vpnPassword = vpnPassword;
    }

    public String getVpnUsername() {
        return vpnUsername;
    }

    public void setVpnUsername(String vpnUsername) {
        this.vpnUsername = vpnUsername;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public void setVpnPassword(String vpnPassword) {
        this.vpnPassword = vpnPassword;
    }

    public int getvId() {
        return vId;
    }

    /**
     * Changing vId makes updateUser and delete target the row with the new id, not the row this
     * object was read from.
     */
    public void setvId(int vId) {
        this.vId = vId;
    }

    public String getVpnLocationName() {
        return vpnLocationName;
    }

    public void setVpnLocationName(String vpnLocationName) {
        this.vpnLocationName = vpnLocationName;
    }

    public String getVpnCertificate() {
        return vpnCertificate;
    }

    public void setVpnCertificate(String vpnCertificate) {
        this.vpnCertificate = vpnCertificate;
    }
}
