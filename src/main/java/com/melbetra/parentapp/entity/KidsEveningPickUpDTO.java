package com.melbetra.parentapp.entity;

/**
 * A kid in the evening pick-up attendance list (stored in evening_attendance_table); the same
 * record as KidsMorningDropDTO.
 */
public class KidsEveningPickUpDTO extends KidsMorningDropDTO {
}
