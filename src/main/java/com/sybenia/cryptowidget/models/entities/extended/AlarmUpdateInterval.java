/*
 * An Alarm that also carries an optional update interval, which takes part in equality but not in
 * the hash.
 */
package com.sybenia.cryptowidget.models.entities.extended;

import com.sybenia.cryptowidget.models.entities.Alarm;

import java.util.Objects;

public class AlarmUpdateInterval extends Alarm
{

    /**
     * Nullable; compared with Objects.equals, so two null intervals match.
     */
    private Integer updateInterval;

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        
        if(o == null || getClass() != o.getClass())
            return false;
        
        if(!super.equals(o))
            return false;
        
        AlarmUpdateInterval that = (AlarmUpdateInterval)o;

        return super.equals(that) && Objects.equals(updateInterval, that.updateInterval);
    }

    public Integer getUpdateInterval()
    {
        return updateInterval;
    }

    @Override
    public int hashCode()
    {
        // Delegating is consistent with equals, because equal objects must already be equal under
        // Alarm.
        return super.hashCode();
    }

    public void setUpdateInterval(Integer updateInterval)
    {
        this.updateInterval = updateInterval;
    }
}
