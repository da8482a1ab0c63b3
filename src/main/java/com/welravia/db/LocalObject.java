package com.welravia.db;

/**
 * Marker interface that identifies local objects.
 *
 */
public interface LocalObject
{
}
