package cat.gencat.justicia.sse.ejb;

import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESREQUESTDocument;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESRESPONSEDocument;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioComprovarPeticioSignada;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioDesarDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioFinalitzarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioObtenirDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioTancarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaLotSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornComprovarPeticioSignada;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornDesarDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornFinalitzarPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.model.xmlbeans.RetornModificarUrgenciaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornObtenirDocumentEdicio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornTancarPeticio;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Interface remota per la connexió amb el bean EJB.
 * 
 */
public interface SSEEJBRemote extends EJBObject {

	/**
	 * Operació de prova de connexió.
	 * @return String
	 * @throws RemoteException
	 */
	public String test() throws RemoteException;
	

	/**
	 * Operació que permet donar d'alta un document PDF a una petició d'enviament de documents a signar.
	 * @param peticioAltaPeticioSignatura
	 * @return RetornAltaPeticioSignatura
	 * @throws RemoteException
	 */
	public RetornAltaPeticioSignatura altaPeticioSignatura(PeticioAltaPeticioSignatura peticioAltaPeticioSignatura) throws RemoteException;

	
	/**
	 * Operació que permet donar d'alta un(s) document(s) PDF(s) per a signar
	 * @param peticioAltaLotSignatura
	 * @return RetornAltaLotSignatura
	 * @throws RemoteException
	 */
	public RetornAltaLotSignatura altaLotSignatura(PeticioAltaLotSignatura peticioAltaLotSignatura) throws RemoteException;
	
	
	/**
	 * Obté la llista de peticions disponibles segons la informació facilitada a la petició
	 * @param peticioLlistaPeticionsDisponibles
	 * @return RetornLlistaPeticionsDisponibles
	 * @throws RemoteException
	 */
	public RetornLlistaPeticionsDisponibles consultarLlistaPeticionsDisponibles(PeticioLlistaPeticionsDisponibles peticioLlistaPeticionsDisponibles) throws RemoteException;
	
	
	/**
	 * Obté la informació d'una petició de signatures per tal de que pugui ser representada al client.
	 * @param peticioConsultaDadesPeticio
	 * @return RetornConsultaDadesPeticio
	 * @throws RemoteException
	 */
	public RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio peticioConsultaDadesPeticio) throws RemoteException;
	
	
	/**
	 * Tanca d'una petició que ha estat signada i descarregada. 
	 * Segons el paràmetre d'entrada esPeticio s'esborraran els documents firmats i els a_signar.
	 * Si el id_peticio es null poden rebre un llistat d'id_peticions.
	 * @param peticioTancarPeticio
	 * @return RetornTancarPeticio
	 * @throws RemoteException
	 */
	public RetornTancarPeticio tancarPeticio(PeticioTancarPeticio peticioTancarPeticio) throws RemoteException;
	
	
	/**
	 * Cancel·la el procés de signatura d'una petició dins el sistema. 
	 * Un cop cancel·lada la petició quedarà eliminada.
	 * Segons el paràmetre d'entrada esPeticio s'esborraran també els documents firmats i els a_signar.
	 * Si el id_peticio es null poden rebre un llistat d'id_peticions.
	 * @param peticioCancelaPeticio
	 * @return RetornCancelaPeticio
	 * @throws RemoteException
	 */
	public RetornCancelaPeticio cancelaPeticio(PeticioCancelaPeticio peticioCancelaPeticio) throws RemoteException;
	
	
	/**
	 * Modifica la urgencia d'una petició dins el sistema.
	 * @param peticioModificarUrgenciaPeticio
	 * @return RetornModificarUrgenciaPeticio
	 * @throws RemoteException
	 */
	public RetornModificarUrgenciaPeticio modificarUrgenciaPeticio(PeticioModificarUrgenciaPeticio peticioModificarUrgenciaPeticio) throws RemoteException;
	
	/**
	 * Re-segella els documents en estat firmat per timestamp abans d'expirar el certificat de TS.
	 * @throws RemoteException
	 */
	public void ressegellatPeriodic() throws RemoteException;
	
	
	/**
	 * Comprova si el document especificat està signat.
	 * @param peticioComprovarPeticioSignada
	 * @return RetornComprovarPeticioSignada
	 * @throws RemoteException
	 */
	public RetornComprovarPeticioSignada comprovarPeticioSignada(PeticioComprovarPeticioSignada peticioComprovarPeticioSignada) throws RemoteException;


	/**
	 * Permet descarregar un document d'edició.
	 * @param peticioObtenirDocumentEdicio
	 * @return RetornObtenirDocumentEdicio
	 * @throws RemoteException
	 */
	public RetornObtenirDocumentEdicio descarregarDocument(PeticioObtenirDocumentEdicio peticioObtenirDocumentEdicio) throws RemoteException;


	/**
	 * Permet pujar un document d'edició.
	 * @param peticioDesarDocumentEdicio
	 * @return RetornDesarDocumentEdicio
	 * @throws RemoteException
	 */
	public RetornDesarDocumentEdicio pujarDocument(PeticioDesarDocumentEdicio peticioDesarDocumentEdicio) throws RemoteException;


	/**
	 * Permet finalitzar una petició de signatura.
	 * @param peticioFinalitzarPeticio
	 * @return RetornFinalitzarPeticio
	 * @throws RemoteException
	 */
	public RetornFinalitzarPeticio desarFinalitzarPeticioTest(PeticioFinalitzarPeticio peticioFinalitzarPeticio) throws RemoteException;
	
	
	/**
	 * Operació que permet monitoritzar l'estat de les peticions de firma.
	 * @param requestDocument
	 * @return I010A002ESTADISTIQUESRESPONSEDocument
	 * @throws RemoteException
	 */
	public I010A002ESTADISTIQUESRESPONSEDocument monitoritzaSignatures(I010A002ESTADISTIQUESREQUESTDocument requestDocument) throws RemoteException;

	
	/**
	 * Obté un ticket de signatura.
	 * @return int
	 * @throws RemoteException
	 */
	public int pujarTicketSignatura() throws RemoteException;
	
 
}
