/*
 * Gives each key a slot from 1 to 4, cycling in order, and remembers it in a static map until the
 * key is released.
 */
package com.zenverex.sdk.bluetooth.util;

import android.util.SparseIntArray;

public class SlotAllocator {
    public static int nextSlot = 1;
    public static SparseIntArray slotMap = new SparseIntArray();

    public static int acquireSlot(int key){
        int slot = slotMap.get(key);
        if(slot == 0){
            // nextSlot values 1, 2 and 3 give slots 1, 2 and 3; 4 gives 0, which becomes 4; 5
            // wraps back to 1. Zero also means absent, because SparseIntArray.get defaults to 0.
            slot = nextSlot++ % 4;
            if(slot % 4 == 0){
                slot = 4;
            }
            slotMap.put(key, slot);
        }
        return slot;
    }

    public static int releaseSlot(int key){
        // Returns 0 for a key that holds no slot.
        int slot = slotMap.get(key);

        if(slot > 0){
            try{
                slotMap.delete(key);
            }catch(Exception e){
            }

        }

        return slot;
    }

}
