/*
 * Holds a list of per-date entries, each with string fields for morning and evening pickups and
 * drops plus a date string, set and read through plain accessors.
 */
package com.melbetra.parentapp.entity;

import java.util.ArrayList;

public class DriverHistoryDTO {
    /**
     * Null until setFinalresult is called; no empty list is created by default, so callers
     * iterating it need a null check.
     */
    private ArrayList<DriverHistoryInfo> finalresult;

    public ArrayList<DriverHistoryInfo> getFinalresult() {
        return finalresult;
    }

    public void setFinalresult(ArrayList<DriverHistoryInfo> finalresult) {
        this.finalresult = finalresult;
    }




    /**
     * Non-static inner class: building one by hand needs an enclosing instance, as in history.new
     * DriverHistoryInfo(), and every entry keeps a reference to that outer object.
     */
    public class DriverHistoryInfo{
        private String eveningdrops;
        private String eveningpickups;
        private String morningdrops;
        private String morningpickups;
        private String thedate;

        public String getEveningdrops() {
            return eveningdrops;
        }

        public void setEveningdrops(String eveningdrops) {
            this.eveningdrops = eveningdrops;
        }

        public String getEveningpickups() {
            return eveningpickups;
        }

        public void setEveningpickups(String eveningpickups) {
            this.eveningpickups = eveningpickups;
        }

        public String getMorningdrops() {
            return morningdrops;
        }

        public void setMorningdrops(String morningdrops) {
            this.morningdrops = morningdrops;
        }

        public String getMorningpickups() {
            return morningpickups;
        }

        public void setMorningpickups(String morningpickups) {
            this.morningpickups = morningpickups;
        }

        public String getThedate() {
            return thedate;
        }

        public void setThedate(String thedate) {
            this.thedate = thedate;
        }
    }
}
