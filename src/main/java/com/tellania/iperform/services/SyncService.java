package com.tellania.iperform.services;

/**
 * The sync service type that TrustedSocketFactory keeps a reference to.
 */
public class SyncService {
}
