/*
 * Callback delivering a list of MorningPickUpsDTOs entries plus two int values, success and
 * failedLoad.
 */
package com.melbetra.parentapp.listener;

import com.melbetra.parentapp.entity.MorningPickUpsDTOs;

import java.util.ArrayList;

public interface MorningPickUpsListener {

    public void onMorningPickUpsLoaded(ArrayList<MorningPickUpsDTOs> dtoList, int success, int failedLoad);

}
