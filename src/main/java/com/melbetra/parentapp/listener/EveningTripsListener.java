/*
 * Callback delivering a list of EveningTripsDTO results plus two int values, success and
 * failedLoad.
 */
package com.melbetra.parentapp.listener;

import com.melbetra.parentapp.entity.EveningTripsDTO;

import java.util.ArrayList;

public interface EveningTripsListener {

    public void onEveningTripsLoaded(ArrayList<EveningTripsDTO> result, int success, int failedLoad);

}
