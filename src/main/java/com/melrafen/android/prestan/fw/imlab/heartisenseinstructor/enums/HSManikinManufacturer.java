package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums;

/**
 * Maker of a manikin, as HSManikin.getManufacturer reports it.
 */
public enum HSManikinManufacturer {
    Laerdal, Nasco, Prestan, Ambu, IMLAB
}
