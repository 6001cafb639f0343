/*
 * Turns JmDNS events for DAAP shares into entries of the share list, building an ItunesConnection
 * from each resolved host and port.
 */
package org.selrorio.applerecords;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

import org.selrorio.itunes.ItunesConnection;

/**
 * Keeps the share list in step with the DAAP shares announced over mDNS: a resolved share is added,
 * one that goes away is removed by its name.
 */
public class ServerDiscoveryListener implements ServiceListener {
	public static final String DAAP_TYPE = "_daap._tcp.local.";
	private AppleRecordsServerControl _servers;

	public ServerDiscoveryListener(AppleRecordsServerControl servers) {
		_servers = servers;
	}

	public void serviceAdded(ServiceEvent e) {
		// An added event names the share but carries no address, so resolution is requested here
		// and its result arrives in serviceResolved.
		e.getDNS().requestServiceInfo(e.getType(), e.getName());
	}

	public void serviceRemoved(ServiceEvent e) {
		_servers.removeItunesConnection(e.getName());
	}

	public void serviceResolved(ServiceEvent e) {
		_servers.addItunesConnection(new ItunesConnection(e.getName(), e.getInfo().getHostAddress(), e.getInfo().getPort()));
	}
}
