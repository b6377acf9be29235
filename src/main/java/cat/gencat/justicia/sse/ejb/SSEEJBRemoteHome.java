package cat.gencat.justicia.sse.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home remota per la connexió amb el bean EJB.
 * 
 */
public interface SSEEJBRemoteHome extends EJBHome {
	
	/**
	 * Returns the remote stub; CreateException means no bean instance was created.
	 */
	public abstract SSEEJBRemote create() throws CreateException, RemoteException;

}
