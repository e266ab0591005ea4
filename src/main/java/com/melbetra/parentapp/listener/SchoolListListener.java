/*
 * Callback delivering a list of OrganizedSchoolResponseDTO entries through onSchoolsLoaded.
 */
package com.melbetra.parentapp.listener;

import com.melbetra.parentapp.entity.OrganizedSchoolResponseDTO;

import java.util.List;

public interface SchoolListListener {
    public void onSchoolsLoaded(List<OrganizedSchoolResponseDTO> dtoList);
}
