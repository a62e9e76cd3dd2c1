// Stands in for the video engine (renderer): a custom effect registered with AlvaZaHelper.
package com.alvaza.models.customfilter;

public interface IEffect {
    int getId();
}
