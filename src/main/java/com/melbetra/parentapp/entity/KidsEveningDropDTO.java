package com.melbetra.parentapp.entity;

/**
 * A kid in the evening drop attendance list (stored in evening_drop_attendance_table); the same
 * record as KidsMorningDropDTO.
 */
public class KidsEveningDropDTO extends KidsMorningDropDTO {
}
