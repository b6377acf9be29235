/*
 * Remote stateless EJB for the signing-request service. Each request operation checks the incoming
 * XMLBeans document against its schema, collecting violations in a list. It then converts the
 * request through SSEModelXMLBeansAdapter, delegates to a business component and returns an
 * XMLBeans response. Any exception is turned into an error element of that response instead of
 * being thrown to the caller. The two batch operations, ressegellatPeriodic and
 * pujarTicketSignatura, log their outcome instead, and pujarTicketSignatura returns a status code.
 * The only fields are injected collaborators and one configuration string, so calls share no
 * per-request state.
 */
package cat.gencat.justicia.sse.ejb;

import cat.gencat.justicia.sse.bc.ConfiguracioBC;
import cat.gencat.justicia.sse.bc.HistoricBC;
import cat.gencat.justicia.sse.bc.PeticioBC;
import cat.gencat.justicia.sse.bc.SafataBC;
import cat.gencat.justicia.sse.bc.SignaturaBC;
import cat.gencat.justicia.sse.ejb.adapter.SSEModelXMLBeansAdapter;
import cat.gencat.justicia.sse.ejb.exceptions.InvalidXMLBeanException;
import cat.gencat.justicia.sse.model.domain.monitoritzacio.SortidaMonitoritzacio;
import cat.gencat.justicia.sse.model.domain.peticions.entrada.CancelaPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.entrada.ConsultaDadesPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.sortida.CancelaPeticioRetornDomainModel;
import cat.gencat.justicia.sse.model.entity.Ssetbpeticio;
import cat.gencat.justicia.sse.model.xmlbeans.DadesError;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESREQUESTDocument;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESRESPONSEDocument;
import cat.gencat.justicia.sse.model.xmlbeans.Item;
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
import cat.gencat.justicia.sse.util.TimerUtil;
import cat.gencat.justicia.sse.util.exceptions.Validacio;
import cat.gencat.justicia.utils.interceptor.JusticiaSpringBeanInterceptor;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.RemoteHome;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.interceptor.Interceptors;

import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlError;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * Classe d'implementacio de l'EJB SSE.
 *
 */
@TransactionAttribute(TransactionAttributeType.SUPPORTS)
@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Interceptors(JusticiaSpringBeanInterceptor.class)
@Component
@RemoteHome(SSEEJBRemoteHome.class)
public class SSEEJBBean implements ISSEEJBRemote {

  /**
   * Request business component: inserts, queries, closes, cancels and changes the urgency of
   * signing requests, and stores test finalisations.
   */
  @Autowired
  private PeticioBC peticioBC;
  
  /**
   * Used for the list of available requests, the signed-status check, and document download and
   * upload.
   */
  @Autowired
  private SafataBC safataBC;
  
  /**
   * Used only by monitoritzaSignatures, to get the signature counters from a start date.
   */
  @Autowired
  private HistoricBC historicBC;
  
  /**
   * Drives the two batch processes: resealing and the ticket upload loop, including its activation
   * check.
   */
  @Autowired
  private SignaturaBC signaturaBC;
  
  /**
   * Read only inside pujarTicketSignatura, on every outer pass, for the time limit and the element
   * limit.
   */
  @Autowired
  private ConfiguracioBC configuracioBC;
  
  /**
   * Used only by altaLotSignatura, to open, commit or roll back one programmatic transaction
   * around all the inserts of a lot.
   */
  @Autowired
  private PlatformTransactionManager transactionManager;
  
  /**
   * Resolved from the monitoritzacio.xml.versio property and handed to the adapter when the
   * monitoring response is built.
   */
  @Value("${monitoritzacio.xml.versio}")
  private String versioXmlMonitoritzacio;
  
  /**
   * {@inheritDoc}
   */
  @Override
  public String test() {
    // Stays null when peticioBC.test() throws, because the exception is only logged, so callers
    // must accept a null answer.
    String strAux = null;
    try {
      strAux = "testEJB, " + peticioBC.test();
    } catch(Exception e) {
      JusticiaLogger.error(getClass(), "Excepcio al EJB");
      JusticiaLogger.error(getClass(), e);
    }
    
    return strAux;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RetornAltaPeticioSignatura altaPeticioSignatura(PeticioAltaPeticioSignatura peticioAlta) {
    try {
      
      // The list is registered as the error listener so that validate() fills it with every schema
      // violation, and InvalidXMLBeanException can carry them all.
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      // An invalid document throws inside the try, so the catch below turns it into an error
      // response and nothing reaches the business layer.
      if ( !peticioAlta.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      // The second argument is false here and true for entries of a lot; what it changes is
      // decided in the adapter.
      Ssetbpeticio peticio = SSEModelXMLBeansAdapter.altaPeticioSignatura2Entity(peticioAlta, false);
      // The business component returns the new request identifier as a string, which is all the
      // success response carries.
      String peticioOut = peticioBC.insertarPeticioSignatura(peticio);
      return SSEModelXMLBeansAdapter.altaPeticioSignatura2XMLBean(peticioOut);
    } catch (Exception e) {
      // Every failure, schema or business, ends here with a fresh response holding only the error
      // built by tratarException from the exception and the request text.
      RetornAltaPeticioSignatura ret = RetornAltaPeticioSignatura.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, peticioAlta.toString()));
      
      return ret;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornAltaLotSignatura altaLotSignatura(PeticioAltaLotSignatura peticioAltaLot) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      // The whole lot is validated before the first insert. The requests are then inserted one by
      // one in a single transaction. If one fails, none stays stored and the response carries only
      // the error.
      if ( !peticioAltaLot.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      RetornAltaLotSignatura ret = RetornAltaLotSignatura.Factory.newInstance();
      List<PeticioAltaPeticioSignatura> peticioAltaList = peticioAltaLot.getPeticioAltaList();
      // The transaction is opened only after validation succeeds, so an invalid lot never starts
      // one.
      TransactionStatus transaccio = transactionManager.getTransaction(new DefaultTransactionDefinition());
      try {
        for(PeticioAltaPeticioSignatura peticioAlta: peticioAltaList) {
          Ssetbpeticio peticio = SSEModelXMLBeansAdapter.altaPeticioSignatura2Entity(peticioAlta, true);
          String peticioOut = peticioBC.insertarPeticioSignatura(peticio);
          ret.addIdPeticioSignatura(peticioOut);
        }
      } catch (Exception e) {
        // The rollback has to happen here: the outer catch has no reference to the transaction,
        // and rethrowing lets it build the error response.
        transactionManager.rollback(transaccio);
        throw e;
      }
      // Reached only when every entry was inserted. An empty lot commits an empty transaction and
      // returns a response with no identifiers.
      transactionManager.commit(transaccio);
      return ret;
    } catch (Exception e) {
      RetornAltaLotSignatura ret = RetornAltaLotSignatura.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, peticioAltaLot.toString()));
      
      return ret;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RetornLlistaPeticionsDisponibles consultarLlistaPeticionsDisponibles(PeticioLlistaPeticionsDisponibles llistaPeticions) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !llistaPeticions.validate(options) )
        throw new InvalidXMLBeanException(errors);

      // Only the origin application code from the request is used; the list of identifiers
      // returned is wrapped by the adapter.
      List<String> peticioOut = safataBC.consultarLlistaPeticionsDisponibles(llistaPeticions.getCodiAppOrigenPeticio());
      return SSEModelXMLBeansAdapter.llistaPeticionsDisponibles2XMLBean(peticioOut);
    } catch (Exception e) {
      RetornLlistaPeticionsDisponibles ret = RetornLlistaPeticionsDisponibles.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, llistaPeticions.toString()));
      
      return ret;
    }
  }   
   
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio dadesPeticio) {
    try{
      
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !dadesPeticio.validate(options) )
        throw new InvalidXMLBeanException(errors);
    
      ConsultaDadesPeticioDomainModel consultaDades = SSEModelXMLBeansAdapter.consultaDadesPeticio2DomainModel(dadesPeticio);
      
      // The request is converted to a domain model first, and the business component returns the
      // stored entity used to build the answer.
      Ssetbpeticio dadesRetorn = peticioBC.consultarDadesPeticio(consultaDades);
      
      // If the request omits tornaTiquet, the adapter gets "N"; if it is present, its own value is
      // passed. tornaFitxers is passed as it arrives.
      return SSEModelXMLBeansAdapter.consultaDadesPeticio2XMLBean(dadesRetorn, dadesPeticio.getTornaFitxers(), !dadesPeticio.isSetTornaTiquet() ? "N" : dadesPeticio.getTornaTiquet());
    }catch(Exception e){
      RetornConsultaDadesPeticio ret = RetornConsultaDadesPeticio.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, dadesPeticio.toString()));
      
      return ret;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RetornTancarPeticio tancarPeticio(PeticioTancarPeticio peticio) {
    try {
      
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticio.validate(options) )
        throw new InvalidXMLBeanException(errors);

      // The business component returns nothing here, so success is an empty response with no error
      // element.
      peticioBC.insertarPeticioTancada(peticio.getIdPeticioSignatura(), peticio.getCodiAppOrigenPeticio());
      
      return RetornTancarPeticio.Factory.newInstance();
    } catch (Exception e) {
      RetornTancarPeticio ret = RetornTancarPeticio.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, peticio.toString()));
      
      return ret;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RetornCancelaPeticio cancelaPeticio(PeticioCancelaPeticio peticioIn) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticioIn.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      CancelaPeticioDomainModel cancelaPeticio = SSEModelXMLBeansAdapter.cancelaPeticio2DomainModel(peticioIn);
      // Cancellation goes request bean, then domain model, then business component, then domain
      // result, then response bean; the adapter does both conversions.
      CancelaPeticioRetornDomainModel peticioOut = peticioBC.insertarCancelarPeticio(cancelaPeticio);
      return SSEModelXMLBeansAdapter.cancelaPeticio2XMLBean(peticioOut);
    } catch (Exception e) {
      RetornCancelaPeticio ret = RetornCancelaPeticio.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, peticioIn.toString()));
      
      return ret;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornModificarUrgenciaPeticio modificarUrgenciaPeticio(PeticioModificarUrgenciaPeticio peticio) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticio.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      // Success is again signalled by a response without an error element.
      peticioBC.modificarUrgenciaPeticio(peticio.getIdPeticioSignatura(), peticio.getUrgenciaPeticio());
      
      return RetornModificarUrgenciaPeticio.Factory.newInstance();
    } catch (Exception e) {
      RetornModificarUrgenciaPeticio ret = RetornModificarUrgenciaPeticio.Factory.newInstance();
      ret.setError(SSEModelXMLBeansAdapter.tratarException(e, peticio.toString()));
      
      return ret;
    }
    
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public I010A002ESTADISTIQUESRESPONSEDocument monitoritzaSignatures(I010A002ESTADISTIQUESREQUESTDocument peticioIn) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticioIn.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      // PDATINI is parsed with the UTC formatter from TimerUtil. A malformed value raises
      // ParseException, which the first catch reports with its own code.
      Date dataIniTz = TimerUtil.DF_DATA_UTC.get().parse(peticioIn.getI010A002ESTADISTIQUESREQUEST().getPDATINI());
      // The counters start from the parsed instant, and the adapter renders them in the version
      // given by versioXmlMonitoritzacio.
      List<SortidaMonitoritzacio> peticioOut = historicBC.obtenirComptadorsSignatures(dataIniTz);
      return SSEModelXMLBeansAdapter.comptadorsSignatures2XMLBean(peticioOut, versioXmlMonitoritzacio);
      
    } catch (ParseException e) {
      // The DadesError this returns is not used. This operation builds its error by hand in the
      // monitoring item format, because its response type has no setError.
      SSEModelXMLBeansAdapter.tratarException(e, peticioIn.toString());
      
      I010A002ESTADISTIQUESRESPONSEDocument retDoc = I010A002ESTADISTIQUESRESPONSEDocument.Factory.newInstance();
      Item newItem = retDoc.addNewI010A002ESTADISTIQUESRESPONSE().addNewItem();
      newItem.setPMMVOP(SSEModelXMLBeansAdapter.CODI_OPERACIO);
      newItem.setPMMVNOMOP(SSEModelXMLBeansAdapter.DESC_OPERACIO);
      newItem.setPCODEXE("1102");
      newItem.setPDESCOD("Format de data d\'entrada incorrecte");
      // Both error responses set PESTEXE to "1" and the same operation code and name constants
      // from the adapter.
      newItem.setPESTEXE("1");
      
      // Called on the hand-built document right before it is returned, in both error paths.
      SSEModelXMLBeansAdapter.removeNamespaces(retDoc);
      return retDoc;
    } catch (Exception e) {
      // For example, a request that fails schema validation lands here and receives code "1103"
      // with "Error genèric", not a validation-specific code.
      SSEModelXMLBeansAdapter.tratarException(e, peticioIn.toString());
      
      I010A002ESTADISTIQUESRESPONSEDocument retDoc = I010A002ESTADISTIQUESRESPONSEDocument.Factory.newInstance();
      Item newItem = retDoc.addNewI010A002ESTADISTIQUESRESPONSE().addNewItem();
      newItem.setPMMVOP(SSEModelXMLBeansAdapter.CODI_OPERACIO);
      newItem.setPMMVNOMOP(SSEModelXMLBeansAdapter.DESC_OPERACIO);
      newItem.setPCODEXE("1103");
      newItem.setPDESCOD("Error genèric");
      newItem.setPESTEXE("1");
      
      SSEModelXMLBeansAdapter.removeNamespaces(retDoc);
      return retDoc;
    }
  }
  
  /**
   * Runs the resealing batch and logs how many signatures were resealed. Exceptions are logged and
   * swallowed, so the caller never sees a failure and gets no count.
   */
  @Override
  public void ressegellatPeriodic(){
    try {
      int numRessegellades = signaturaBC.ressegellarSignatures();
      JusticiaLogger.info(getClass(), "RESSEGELLAT|| Signatures ressegellades: " + numRessegellades);
    } catch(Exception e) {
      JusticiaLogger.error(getClass(), "Excepcio al ressegellat periodic");
      JusticiaLogger.error(getClass(), e);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornComprovarPeticioSignada comprovarPeticioSignada(PeticioComprovarPeticioSignada peticio){
    try{
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticio.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      RetornComprovarPeticioSignada retorn = RetornComprovarPeticioSignada.Factory.newInstance();
      // The business component's answer for the request identifier is copied straight into the
      // response.
      retorn.setPeticioSignada(safataBC.consultarPeticioSignada(peticio.getIdPeticio()));
      
      return retorn;
    }catch(Exception e){
      RetornComprovarPeticioSignada retorn = RetornComprovarPeticioSignada.Factory.newInstance();
      retorn.setError(SSEModelXMLBeansAdapter.tratarException(e, peticio.toString()));
      return retorn;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornObtenirDocumentEdicio descarregarDocument(PeticioObtenirDocumentEdicio peticio){
    try{
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticio.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      RetornObtenirDocumentEdicio retorn = RetornObtenirDocumentEdicio.Factory.newInstance();
      
      // If no entity comes back, the next line throws NullPointerException, and the catch turns it
      // into an error response.
      Ssetbpeticio sseTbPeticio = safataBC.consultarDocument(peticio.getIdPeticio()); 
      retorn.setDadesDocumentPeticio(sseTbPeticio.getDocumentPeticio());
      // A null observation is replaced by the fixed text "Document modificat", so the response
      // always carries some observation.
      if(sseTbPeticio.getObservacionsEdicio() == null)
        retorn.setObservacionsEdicio("Document modificat");
      else
        retorn.setObservacionsEdicio(sseTbPeticio.getObservacionsEdicio());
      
      return retorn;
    }catch(Exception e){
      RetornObtenirDocumentEdicio retorn = RetornObtenirDocumentEdicio.Factory.newInstance();
      retorn.setError(SSEModelXMLBeansAdapter.tratarException(e, peticio.toString()));
      return retorn;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public RetornDesarDocumentEdicio pujarDocument(PeticioDesarDocumentEdicio peticio){
    try{
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticio.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      // Identifier, document data, observations and user code are passed straight through; an
      // empty response means the document was stored.
      safataBC.desarDocument(peticio.getIdPeticio(), peticio.getDadesDocumentPeticio(), peticio.getObservacionsEdicio(), peticio.getCodiUsuari());
      
      return RetornDesarDocumentEdicio.Factory.newInstance();
      
    }catch(Exception e){
      RetornDesarDocumentEdicio retorn = RetornDesarDocumentEdicio.Factory.newInstance();
      retorn.setError(SSEModelXMLBeansAdapter.tratarException(e, peticio.toString()));
      return retorn;
    }
  }
  
  /**
   * Desa directament la finalitzacio d'una peticio signada. A l'entorn JUPRO
   * no modifica cap dada i retorna un error d'entorn invalid.
   */
  @Override
  public RetornFinalitzarPeticio desarFinalitzarPeticioTest(PeticioFinalitzarPeticio peticioIn) {
    try {
      Collection<XmlError> errors = new ArrayList<XmlError>();
      XmlOptions options = new XmlOptions();
      options.setErrorListener(errors);
      
      if ( !peticioIn.validate(options) )
        throw new InvalidXMLBeanException(errors);
      
      RetornFinalitzarPeticio retorn = RetornFinalitzarPeticio.Factory.newInstance();
      // The environment comes from the "entorn" system property. Only the exact value "JUPRO"
      // blocks the write; if the property is absent or has another value, the finalisation is
      // stored.
      if("JUPRO".equals(System.getProperty("entorn"))){
        DadesError error = retorn.addNewError();
        // The error reuses the code and description of Validacio.ErrorEntornInvalid, and the
        // message names the environment that refused the call.
        error.setCodiRetorn(Validacio.ErrorEntornInvalid.getCodiError());
        error.setDescError(Validacio.ErrorEntornInvalid.getDescError());
        error.setMsgError("Entorn: " + System.getProperty("entorn"));
      }
      else
        peticioBC.desarFinalitzarPeticioTest(peticioIn.getIdPeticioSignatura(), peticioIn.getEstat(), peticioIn.getSignatura());
      
     // On the storing path the response carries no error, which is how success is reported.
     return retorn;
    }
    catch(Exception e){
      RetornFinalitzarPeticio retorn = RetornFinalitzarPeticio.Factory.newInstance();
      retorn.setError(SSEModelXMLBeansAdapter.tratarException(e, peticioIn.toString()));
      
      return retorn;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public int pujarTicketSignatura() {
    // Batch loop that uploads signature tickets. It returns 0 on a normal or forced stop and -1 on
    // any exception; the finally block always logs the total and the elapsed milliseconds.
    long initTime = System.currentTimeMillis();
    // Counts tickets across every outer pass and is compared with maxElements; i counts only the
    // current pass.
    int ticketsProcessats =  0;
    boolean maximTemps = true;
    boolean maximSignatures = true;
    // Starts at 0, so the first pass always checks the activation property. Afterwards it holds
    // the earliest time for the next check.
    long cronometre = 0;
    try{
      JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| INICI PROCES TICKET SIGNATURA");
      // The loop continues only while neither flag has been cleared. Each pass fetches a fresh
      // list of pending request-action identifiers.
      while(maximTemps && maximSignatures){
        
        //reiniciem el cronometre al valor de la propietat del 5 en 5
        if (System.currentTimeMillis() > cronometre) {
          //La propietat ha de permetre cancel.lar el proces de pujar tickets
          if (!signaturaBC.consultaPujarTicketSignaturaActiu()) {
            JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Es força finalització per configuració de propietat.");
            maximTemps = false; //forcem sortida del bucle
            // Returning from inside try still runs the finally block, so the stop is logged with a
            // count of 0 processed tickets.
            return 0;
          }
          // Later checks happen no more than once every 300000 ms, which is five minutes, both
          // here and inside the inner loop.
          cronometre = System.currentTimeMillis() + 300000; // 300000 -> 5 minuts
        }
        
        List<Integer> llistaPeticions = signaturaBC.obtenirLlistatPeticionsPujarTicket();
        // Both limits are read again on every outer pass, so property changes take effect from the
        // next list. getHoraMaxima turns the property value into an absolute deadline.
        Date maxTimeDate = signaturaBC.getHoraMaxima(configuracioBC.getPropietat("sse.pujarTicketSignatura.maxTime").getValue());
        long maxTime = maxTimeDate.getTime();
        // A non-numeric value makes parseInt throw NumberFormatException, which ends the whole
        // process with -1.
        int maxElements = Integer.parseInt(configuracioBC.getPropietat("sse.pujarTicketSignatura.maxElements").getValue());      
        
        // Fetched once per pass and reused for every ticket in that pass's list.
        String tipusDocumental = signaturaBC.obtenirTipusDocumental();
        int i = 0;
        // The loop ends at the first empty list. The inner loop is skipped and the checks below
        // only pick the log line.
        if(llistaPeticions.size() == 0) {
          JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Es força finalització per no trobar tickets en dos consultes seguides.");
          maximSignatures = false; //sortim del bucle que dona voltes al proces de pujar tickets
        }
        
        // Three limits apply together. With maxElements 100, a first list of 60 and a second of
        // 70, the second pass stops after 40 because ticketsProcessats reaches 100.
        while(i < llistaPeticions.size() && System.currentTimeMillis() < maxTime && ticketsProcessats < maxElements){
          Integer idPeticioAccio = llistaPeticions.get(i);
          //reiniciem el cronometre al valor de la propietat del 5 en 5
          if (System.currentTimeMillis() > cronometre) {
            //La propietat ha de permetre cancel.lar el proces de pujar tickets
            if (!signaturaBC.consultaPujarTicketSignaturaActiu()) {
              JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Es força finalització per configuració de propietat.");
              maximTemps = false; //forcem sortida del bucle
              // break leaves only the inner loop. The checks below still run and log a reason,
              // then the cleared maximTemps ends the outer loop and the method returns 0.
              break;
            }
            cronometre = System.currentTimeMillis() + 300000; // 300000 -> 5 minuts
          }
          JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| pujarTicket amb idPeticioAccio: " + idPeticioAccio);
          // The returned document identifier is recorded against the same request-action
          // identifier. If either call throws, the process stops with -1, and tickets already
          // handled stay in the total.
          String idDocumentum = signaturaBC.obtenirDadesPujarTicket(idPeticioAccio, tipusDocumental);
          signaturaBC.desaRespostaPsis(idPeticioAccio, idDocumentum);
          i++;
          ticketsProcessats++;
        }
        // The deadline is checked before the element limit, so when both are reached only the time
        // reason is logged. The logged count is i, the tickets of this pass only.
        if(System.currentTimeMillis() > maxTime){
          maximTemps = false;
          JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Es força finalització per hora màxima assolida. S'han processat " + i + " tickets.");
        }else if(ticketsProcessats >= maxElements){
          maximSignatures = false;
          JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Es força finalització per màxim de signatures processades. S'han processat " + i + " tickets.");
        }else{
          JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Finalització de la pujada del llistat. S'han processat " + i + " tickets.");
        }
      }
      return 0;
    }catch(Exception e){
      // Any exception from the business or configuration components, or from parsing, ends here.
      // Tickets processed before it are not undone by this method.
      JusticiaLogger.error(this.getClass(), new Object[]{"TICKET_SIGNATURA|| pujarTicketSignatura() ERROR",e});
      return -1;
    }finally{
      JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| Finalització del procés.");
      JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| NUMERO DE TICKETS PROCESSATS: " +  ticketsProcessats); //n'afegim el numero de tickets processats
      JusticiaLogger.warn(this.getClass(), "TICKET_SIGNATURA|| DURACIO(ms): " + (System.currentTimeMillis() - initTime));
    }
  }
}
