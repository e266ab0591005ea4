package com.melbetra.parentapp.entity;

/**
 * Reply of schoolsupport: the same record as SchoolSupportNumbers, a result list of school names
 * and their support numbers (SchoolNumbersDTO.Result is SchoolSupportNumbers.Result).
 */
public class SchoolNumbersDTO extends SchoolSupportNumbers {
}
