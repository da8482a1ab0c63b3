/*
 * Holds one dashboard tile: its kind, an optional backing MobileModule and a badge count that
 * starts at zero and can be changed later, while the kind and module stay fixed after
 * construction.
 */
package com.welravia.adapters;

import com.welravia.db.MobileModule;

//The data model for our dashboard buttons
public class DashboardButton {
    private DashboardButtonType _type;
    private int _badgeCount;
    private MobileModule _module;

    public enum DashboardButtonType {
        MaintRequest(2), FrontDesk(3), Delivery(4), MarketPlace(5), AmenityReservations(6), EventsCalendar(7), BuildingContacts(8),
        /**
         * Each kind carries an integer code; CallBuilding uses -1, Custom uses 0, and no kind uses
         * 1.
         */
        GetMeHome(9), MyProfile(10), Library(11), CarValet(12), CountMeIn(13), ReferAFriend(14), Payments(15), MyAccount(16), CallBuilding(-1), Custom(0);

        private int _value;

        DashboardButtonType(int Value) {
            this._value = Value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear search over all kinds by code; an unmatched code such as 1 or 99 returns null, so
         * callers must check the result.
         */
        public static DashboardButtonType fromInt(int i) {
            for (DashboardButtonType pv : DashboardButtonType.values()) {
                if (pv.getValue() == i) {
                    return pv;
                }
            }
            return null;
        }
    }

    /**
     * Leaves the module null, so a Custom button needs the two-argument constructor.
     */
    public DashboardButton(DashboardButtonType type) {
        _badgeCount = 0;
        _module = null;
        _type = type;
    }

    public DashboardButton(DashboardButtonType type, MobileModule module) {
        _badgeCount = 0;
        _type = type;
        _module = module;
    }

    public DashboardButtonType get_type() {
        return _type;
    }

    public int get_badgeCount() {
        return _badgeCount;
    }

    public void set_badgeCount(int _badgeCount) {
        this._badgeCount = _badgeCount;
    }

    public MobileModule get_module() {
        return _module;
    }
}
