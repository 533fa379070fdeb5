/*
 * Keeps save data in MIDP record stores, one store per slot, each holding a single record with ID
 * 1. writeSlot opens the store or creates it, then overwrites record 1 or adds it when it is
 * absent; readSlot and slotExists open without creating. Every public method swallows exceptions
 * and reports failure through its return value (null, false), and each one closes what it opened
 * through closeStore.
 */
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper
{
    /**
     * Formato: STORE_NAME_i donde i = número de slot.
     */
    private static String recordName (final int slot)
    {
        // Slot 3 gives the store name "dragon_3", so each slot is a separate record store.
        return "dragon" + "_" + String.valueOf (slot);
    }

    public static void deleteSlot (final int index)
    {
        try
        {
            RecordStore.deleteRecordStore (recordName (index));
        }
        catch (final Exception e)
        {
        }
    }

    /**
     * Returns false when the store is missing or cannot be opened, because amount keeps its
     * initial 0.
     */
    public static boolean slotExists (final int index)
    {
        RecordStore rs = null;
        int amount = 0;

        try
        {
            rs = RecordStore.openRecordStore (recordName (index), false);
            amount = rs.getNumRecords ();
        }
        catch (final Exception e)
        {
        }

        closeStore (rs);

        return amount != 0;
    }

    public static byte[] readSlot (final int index, final int recordSize)
    {
        byte[] data = null;
        RecordStore rs = null;

        try
        {
            // Opening with false never creates a store, so a missing slot yields null instead of
            // an empty store.
            rs = RecordStore.openRecordStore (recordName (index), false);
			/**
			 * Solamente se guarda un record/slot.
			 */
            data = rs.getRecord (1);
        }
        catch (final Exception e)
        {
        }

        closeStore (rs);

        return data;
    }

    public static boolean writeSlot (final int index, final int capacity,
            final byte[] data)
    {
        RecordStore rs = null;
        boolean success = false;

        final String name = recordName (index);
        try
        {
            try
            {
                // Tries the existing store first and creates it only if opening fails.
                rs = RecordStore.openRecordStore (name, false);
            }
            catch (final Exception e)
            {
                closeStore (null);
                rs = RecordStore.openRecordStore (name, true);
            }

            try
            {
				/**
				 * Solamente se guarda un record/slot.
				 */
                rs.setRecord (1, data, 0, data.length);
            }
            catch (final InvalidRecordIDException e)
            {
				/**
				 * Solamente se guarda un record/slot.
				 */
                rs.addRecord (data, 0, data.length);
            }

            // Reached only if both the open and the write succeeded.
            success = true;
        }
        catch (final Exception e)
        {
        }

        closeStore (rs);

        return success;
    }

    /**
     * Cierra un fragmento de datos previamente abierto.
     */
    private static void closeStore (final RecordStore rs)
    {
        // rs is null when the open failed, so there is nothing to close.
        if (rs != null)
        {
            try
            {
                rs.closeRecordStore ();
            }
            catch (final Exception e)
            {
            }
        }
    }
};
