/*
 * Converts the signature service's XMLBeans requests into persistence entities and domain models,
 * and turns entities and results back into XMLBeans responses. Incoming data enters through the
 * alta, cancel and consult mappers. Results leave through the methods ending in 2XMLBean, each of
 * which fills a new bean from its Factory. tratarException turns any exception into a DadesError.
 * No mutable state is shared: every member is static, and comptadorsSignatures2XMLBean ends by
 * passing its document through removeNamespaces, which strips namespace URIs from element and
 * attribute names.
 */
package cat.gencat.justicia.sse.ejb.adapter;

import cat.gencat.justicia.sse.ejb.exceptions.InvalidXMLBeanException;
import cat.gencat.justicia.sse.model.domain.monitoritzacio.SortidaMonitoritzacio;
import cat.gencat.justicia.sse.model.domain.peticions.entrada.CancelaPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.entrada.ConsultaDadesPeticioDomainModel;
import cat.gencat.justicia.sse.model.domain.peticions.sortida.CancelaPeticioRetornDomainModel;
import cat.gencat.justicia.sse.model.entity.Ssetbaccio;
import cat.gencat.justicia.sse.model.entity.SsetbappOrigenPeticio;
import cat.gencat.justicia.sse.model.entity.Ssetbpeticio;
import cat.gencat.justicia.sse.model.entity.SsetbpeticioAccio;
import cat.gencat.justicia.sse.model.entity.SsetbpeticioDetall;
import cat.gencat.justicia.sse.model.xmlbeans.Accio;
import cat.gencat.justicia.sse.model.xmlbeans.AccioRetorn;
import cat.gencat.justicia.sse.model.xmlbeans.Criteri;
import cat.gencat.justicia.sse.model.xmlbeans.DadesError;
import cat.gencat.justicia.sse.model.xmlbeans.I010A002ESTADISTIQUESRESPONSEDocument;
import cat.gencat.justicia.sse.model.xmlbeans.Item;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.PeticioConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornAltaPeticioSignatura;
import cat.gencat.justicia.sse.model.xmlbeans.RetornCancelaPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornConsultaDadesPeticio;
import cat.gencat.justicia.sse.model.xmlbeans.RetornLlistaPeticionsDisponibles;
import cat.gencat.justicia.sse.util.TimerUtil;
import cat.gencat.justicia.sse.util.exceptions.Validacio;
import cat.gencat.justicia.sse.util.exceptions.ValidacioException;
import cat.gencat.justicia.utils.logger.JusticiaLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

public final class SSEModelXMLBeansAdapter {

    /**
     * Fixed operation code and description stamped on every Item that comptadorsSignatures2XMLBean
     * builds.
     */
    public final static String CODI_OPERACIO = "651";
    public final static String DESC_OPERACIO = "SSE: Signatures realitzades";

	
	/**
	 * Private, so the class cannot be instantiated and is used only through its static methods.
	 */
	private SSEModelXMLBeansAdapter() {	
		super();
	}
	
	/**
	 * Picks the error fields by exception type. A ValidacioException takes its code and
	 * description from its Validacio, is logged at info level and sets no msgError. An
	 * InvalidXMLBeanException gets the fixed InvalidXmlEntrada code and message, with the
	 * validator's text as description. Anything else gets ErrorGeneric, with the exception's own
	 * message as description. In every branch the raw request text is logged next to the error.
	 */
	public static DadesError tratarException(Exception exIn, String peticioEntradaStr) {
		DadesError ret = DadesError.Factory.newInstance();
        if (exIn instanceof ValidacioException) {
            ValidacioException exVal = (ValidacioException) exIn;
            ret.setCodiRetorn(exVal.getValidacio().getCodiError());
            ret.setDescError(exVal.getValidacio().getDescError());
            JusticiaLogger.info(SSEModelXMLBeansAdapter.class, "Validaci\u00f3 err\u00f2nea: " + exVal.getValidacio().getCodiError() + " " + exVal.getValidacio().getDescError());
            JusticiaLogger.info(SSEModelXMLBeansAdapter.class, peticioEntradaStr);
            // Only a wrapped cause is logged, such as the ParseException that
            // altaPeticioSignatura2Entity wraps, so validations raised without one add no extra
            // line.
            if (exVal.getCause() != null) {
                JusticiaLogger.info(SSEModelXMLBeansAdapter.class, new Object[]{exVal.getCause()});
            }
        } else if (exIn instanceof InvalidXMLBeanException) {
            InvalidXMLBeanException exXml = (InvalidXMLBeanException) exIn;
            JusticiaLogger.error(SSEModelXMLBeansAdapter.class, "Error en l'entrada: " + exXml.getErrorString());
            JusticiaLogger.error(SSEModelXMLBeansAdapter.class, peticioEntradaStr);
            ret.setCodiRetorn(Validacio.InvalidXmlEntrada.getCodiError());
            ret.setMsgError(Validacio.InvalidXmlEntrada.getDescError());
            ret.setDescError(exXml.getErrorString());
        } else {
            JusticiaLogger.error(SSEModelXMLBeansAdapter.class, "Error inesperat, fallada de l'aplicaci\u00f3:");
            JusticiaLogger.error(SSEModelXMLBeansAdapter.class, peticioEntradaStr);
            JusticiaLogger.error(SSEModelXMLBeansAdapter.class, exIn);
            ret.setCodiRetorn(Validacio.ErrorGeneric.getCodiError());
            ret.setMsgError(Validacio.ErrorGeneric.getDescError());
            ret.setDescError(exIn.getMessage());
        }
        return ret;
	}

    /**
     * Builds a new, unsaved request entity from the XML request. The origin application is
     * represented by a fresh SsetbappOrigenPeticio that carries only its code. Each action becomes
     * a SsetbpeticioAccio, and all criteria fill one SsetbpeticioDetall. Date and number parse
     * failures are rethrown as ValidacioException with ErrorParseCriteri. esLot only decides
     * whether a lot criterion triggers the warning below.
     */
    public static Ssetbpeticio altaPeticioSignatura2Entity(PeticioAltaPeticioSignatura peticioIn, boolean esLot) throws InvalidXMLBeanException, ValidacioException {        
        try {
            SsetbappOrigenPeticio appOrigen = new SsetbappOrigenPeticio();
            appOrigen.setCodiAppOrigenPeticio(peticioIn.getCodiAppOrigenPeticio());  
            Ssetbpeticio peticio = new Ssetbpeticio();
            peticio.setDescripcio(peticioIn.getDescripcioPeticio());
            peticio.setSsetbappOrigenPeticio(appOrigen);
            peticio.setUsuOrigenPeticio(peticioIn.getUsuOrigenPeticio());
            peticio.setTipusPeticio(peticioIn.getTipusPeticio());
            peticio.setUrgencia(peticioIn.getUrgenciaPeticio());   
            peticio.setNomDocumentPeticio(peticioIn.getNomFitxer());
            peticio.setDocumentPeticio(peticioIn.getDocumentPeticio());            
            peticio.setIdDocumentum(peticioIn.getGdoIdDoc());            
            // A HashSet keeps no order, so each action's sequence lives only in its ordreAccio;
            // consultaDadesPeticio2XMLBean rebuilds that order from this field.
            Set<SsetbpeticioAccio> accions = new HashSet<SsetbpeticioAccio>();
        	for(Accio accio : peticioIn.getAccionsList()) {
                accions.add(nouSsetbPeticioAccio(accio));
            }  
            peticio.setSsetbpeticioAccions(accions);
            peticio.setNumAccionsPeticio((short)peticioIn.sizeOfAccionsArray());
            // The current action is the order value of the first element in the XML array, not the
            // smallest order value, and the request must carry at least one action.
            peticio.setNumAccionActual((short)peticioIn.getAccionsArray(0).getOrdreAccio());
            DateFormat dateFormat = TimerUtil.DF_DATA.get();
            SsetbpeticioDetall peticioDetall = new SsetbpeticioDetall();
        	// Each criterion sets one field by its code, so a repeated code overwrites the earlier
        	// value. Numeric values go through the wrapper valueOf methods, so a non-numeric text
        	// or an out-of-range value fails with NumberFormatException; for example, "40000" for
        	// PROC_ANY exceeds the short range. That exception is caught below.
        	for(Criteri criteri : peticioIn.getCriterisList()) {
        		if ("DATA_LIMIT".equals(criteri.getCodiCriteri())) {
        			// The value is parsed with the DateFormat taken from TimerUtil.DF_DATA; text
        			// it cannot parse raises ParseException, which is mapped to ErrorParseCriteri.
        			peticioDetall.setDataLimit(dateFormat.parse(criteri.getValorCriteri()));
        		} else	if ("TRAMIT".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setTramit(criteri.getValorCriteri());
        		} else	if ("PROC_NUM".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setProcNum(Integer.valueOf(criteri.getValorCriteri()));
        		} else	if ("PROC_ANY".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setProcAny(Short.valueOf(criteri.getValorCriteri()));
        		} else	if ("PROC_TIP".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setProcTip(criteri.getValorCriteri());
        		} else	if ("CODI_LOT".equals(criteri.getCodiCriteri())) {
        			// The lot code is prefixed with the origin application code, so app "APP" with
        			// value "7" stores "APP7". The same lot value from different applications
        			// therefore gives distinct codes.
        			peticioDetall.setCodiLot(peticioIn.getCodiAppOrigenPeticio() + criteri.getValorCriteri());
        			// The lot criterion is still stored when it arrives through the single-request
        			// path; only a warning is logged.
        			if (!esLot) {
        				JusticiaLogger.warn(SSEModelXMLBeansAdapter.class, "Alta de petici\u00f3 d'un lot utilitzant" +
        						"el m\u00e8tode individual!\nAquest m\u00e8tode no garanteix la correcta actualitzaci\u00f3 del" +
        						"'estat de les peticions un cop s'han rebut totes les del lot. Recomanable canviar" +
        						"al m\u00e8tode per enviar-les totes en el mateix enviament. " 
        						+ peticio.getCodiAplicacioOrigen() 
        						+ ", " + criteri.getValorCriteri());
        			}
        		} else	if ("DESC_LOT".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setDescLot(criteri.getValorCriteri());
        		} else	if ("NUMPET_LOT".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setNumpetLot(Short.valueOf(criteri.getValorCriteri()));
        		} else	if ("SECCIO".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setSeccio(criteri.getValorCriteri());
        		} else	if ("ID_INTERN".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setIdInternOrigen(criteri.getValorCriteri());
        		}  else if ("NOM_USUPET".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setNomUsuariPeticionari(criteri.getValorCriteri());
        		} else if ("PROC_ID".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setProcId(Long.valueOf(criteri.getValorCriteri()));
        		}  else if ("UNIORIPET".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setUnitatOriPeticio(Integer.valueOf(criteri.getValorCriteri()));
        		} else if ("MOTIU_ANULACIO".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setMotiuAnulacio(criteri.getValorCriteri());
        		} else if ("IND_NO_REBUTJABLE".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setIndNoRebutjable(criteri.getValorCriteri());
        		} else if ("PONENT".equals(criteri.getCodiCriteri())) {
        			peticioDetall.setPonent(criteri.getValorCriteri());
        		} else {
        			// Any unrecognised code aborts the whole conversion, so a partly filled entity
        			// is never returned.
        			throw new ValidacioException(Validacio.ErrorUnknownCriteri);
        		}        	
            }  
        	peticio.setSsetbpeticioDetall(peticioDetall);
        	return peticio;
        } catch(ParseException e) {
            throw new ValidacioException(e, Validacio.ErrorParseCriteri);
        } catch (NumberFormatException e) {
            throw new ValidacioException(e, Validacio.ErrorParseCriteri);
        }
    }

	/**
	 * Builds one action row. The requested action type is referenced through a new Ssetbaccio
	 * built from the action code and "S". The collective and unit are copied only when present in
	 * the XML. The user code is upper-cased, so "abc" is stored as "ABC". The order is narrowed to
	 * short.
	 */
	private static SsetbpeticioAccio nouSsetbPeticioAccio(Accio accio) {
		SsetbpeticioAccio petAccio = new SsetbpeticioAccio();
		Ssetbaccio tipusAccio = new Ssetbaccio(accio.getCodiAccio(), "S");
		petAccio.setSsetbaccioByCodiAccioSolicitada(tipusAccio);
		if (accio.isSetCodiColectiu()) {
			petAccio.setCodiColectiu(accio.getCodiColectiu());
		}
		if (accio.isSetIdUnitat()) {
			petAccio.setCodiUnitat(accio.getIdUnitat());
		}
		if (accio.getCodiUsuari() != null) {
            petAccio.setCodiUsuari(accio.getCodiUsuari().toUpperCase());
        }
		petAccio.setDniUsuari(accio.getDniUsuari());
		petAccio.setOrdreAccio((short)accio.getOrdreAccio());
		petAccio.setNomUsuariAlternatiu(accio.getNomUsuariAlternatiu());
		return petAccio;
	}

	/**
	 * Wraps the generated request identifier in a new response bean; nothing else is set.
	 */
	public static RetornAltaPeticioSignatura altaPeticioSignatura2XMLBean(String idPeticio) {
		RetornAltaPeticioSignatura retornAltaPeticioSignatura = RetornAltaPeticioSignatura.Factory.newInstance();
		retornAltaPeticioSignatura.setIdPeticioSignatura(idPeticio);
		return retornAltaPeticioSignatura;
				
	}
	
	/**
	 * A field-by-field copy with no validation; the list of request ids is handed over as the XML
	 * bean returns it.
	 */
	public static CancelaPeticioDomainModel cancelaPeticio2DomainModel(PeticioCancelaPeticio peticioIn) {
		CancelaPeticioDomainModel cancelaPetDM = new CancelaPeticioDomainModel();
		cancelaPetDM.setCodiAppOrigenPeticio(peticioIn.getCodiAppOrigen());
		cancelaPetDM.setCodiUsuari(peticioIn.getCodiUsuari());
		cancelaPetDM.setNomUsuari(peticioIn.getNomUsuari());
		cancelaPetDM.setIndConjunt(peticioIn.getIndConjunt());
		cancelaPetDM.setIdsPeticio(peticioIn.getIdPeticioList());
		return cancelaPetDM;
	}
	
	/**
	 * The three counters are copied as they are. The code lists are null-guarded, so a null list
	 * yields no entries rather than an error.
	 */
	public static RetornCancelaPeticio cancelaPeticio2XMLBean(CancelaPeticioRetornDomainModel cancelaPeticioRetorn) {
		RetornCancelaPeticio retorn = RetornCancelaPeticio.Factory.newInstance();
		retorn.setNumCancelades(cancelaPeticioRetorn.getNumCancelades());
		retorn.setNumNoCancelat(cancelaPeticioRetorn.getNumNoCancelades());
		retorn.setNumInexistents(cancelaPeticioRetorn.getNumInexistents());
		if (cancelaPeticioRetorn.getCodisNoCancelat() != null) {
			for (String codi : cancelaPeticioRetorn.getCodisNoCancelat()) {
				retorn.addCodisNoCancelat(codi);
			}
		}
		if (cancelaPeticioRetorn.getCodisInexistents() != null) {
			for (String codi : cancelaPeticioRetorn.getCodisInexistents()) {
				retorn.addCodisInexistents(codi);
			}
		}
		return retorn;
	}
	
	/**
	 * Adds one ids entry per string, keeping the list's order; an empty list gives a response with
	 * no ids.
	 */
	public static RetornLlistaPeticionsDisponibles llistaPeticionsDisponibles2XMLBean(List<String> llistaPeticionsDisponibles) {
		RetornLlistaPeticionsDisponibles retornLlistaPeticionsDisponibles = 
						RetornLlistaPeticionsDisponibles.Factory.newInstance();
		for (String peticioDisponible : llistaPeticionsDisponibles) {
			retornLlistaPeticionsDisponibles.addIds(peticioDisponible);
		}
		return retornLlistaPeticionsDisponibles;
	}
	
	public static ConsultaDadesPeticioDomainModel consultaDadesPeticio2DomainModel(PeticioConsultaDadesPeticio dadesPeticio) {
		ConsultaDadesPeticioDomainModel dadesPeticioDM = new ConsultaDadesPeticioDomainModel();
		dadesPeticioDM.setCodiAplicacioOrigen(dadesPeticio.getAplicacioOrigen());
		dadesPeticioDM.setIdPeticio(dadesPeticio.getIdPeticioSignatura());
		dadesPeticioDM.setCodiIdioma(dadesPeticio.getIdioma());
		dadesPeticioDM.setTornaFitxers(dadesPeticio.getTornaFitxers());
		// The ticket flag is derived from tornaFitxers, not from a separate field: only "S" gives
		// true, and any other value, null included, gives false.
		dadesPeticioDM.setTornaTiquet("S".equals(dadesPeticio.getTornaFitxers()));
		return dadesPeticioDM;
	}
	
	/**
	 * Builds the query response from a stored request. Documents are added only when tornaFitxers
	 * is "S" and one exists. Edition data is filled only in the SIGNAT or VALIDA states. Actions
	 * are listed in execution order with their results, and ticket and validity are reported for
	 * signatures that have an expiry date.
	 */
	public static RetornConsultaDadesPeticio consultaDadesPeticio2XMLBean(Ssetbpeticio peticio,
			String tornaFitxers,
			String tornaTiquet) {
		RetornConsultaDadesPeticio retornConsultaDadesPeticio = RetornConsultaDadesPeticio.Factory.newInstance();
		retornConsultaDadesPeticio.setCodiEstat(peticio.getCodiEstat());
		retornConsultaDadesPeticio.setDescripcioEstat(peticio.getDescEstat());
		if (peticio.getIdDocumentum() != null) {
			retornConsultaDadesPeticio.setGdoIdDoc(peticio.getIdDocumentum());
		}
		if ("S".equals(tornaFitxers)
				&& peticio.getDocumentPeticio() != null) {
			retornConsultaDadesPeticio.setDocumentPeticio(peticio.getDocumentPeticio());
		}
		if ("SIGNAT".equals(peticio.getCodiEstat())
			|| "VALIDA".equals(peticio.getCodiEstat())) {
			retornConsultaDadesPeticio.setDocumentModificat(peticio.getIndDocModificat());
			if (peticio.getDataEdicio() != null) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(peticio.getDataEdicio());
				retornConsultaDadesPeticio.setDataEdicio(cal);
			}
			retornConsultaDadesPeticio.setObservacionsEdicio(peticio.getObservacionsEdicio());
			retornConsultaDadesPeticio.setUsuariEdicio(peticio.getUsuariEdicio());
		}
		
		// Reorders the actions by ordreAccio, expecting the values 1 to n. For each i, the first
		// action whose order equals i is taken, so orders {2,1,3} give the list 1,2,3. Orders with
		// gaps or repeats, such as {1,3} or {1,1}, leave the list shorter than the set. This costs
		// n squared comparisons, which is fine for small action counts.
		Set<SsetbpeticioAccio> accionsSenseOrdre = peticio.getSsetbpeticioAccions();
		List<SsetbpeticioAccio> accions = new ArrayList<SsetbpeticioAccio>(accionsSenseOrdre.size());
		for (int i = 1; i <= accionsSenseOrdre.size(); i++) {
			for (SsetbpeticioAccio accio : accionsSenseOrdre) {
				if (i == accio.getOrdreAccio()) {
					accions.add(accio);
					break;
				}
			}
		}

		// When the reordering loses elements, the set's own iteration order is used instead of
		// failing the query, and the mismatch is logged.
		if (accions.size() != accionsSenseOrdre.size()) {
			JusticiaLogger.error(SSEModelXMLBeansAdapter.class, "Error a l'intentar reordenar " +
					"les accions per a la peticio:" + peticio.getIdPeticio()
					+ ". Llista inicial:" + accionsSenseOrdre.size()
					+ " llista final:" + accions.size()+ ". Es deixa la llista original");
			accions = new ArrayList<SsetbpeticioAccio>(accionsSenseOrdre);
		}
		
		// Taken once, so every action's validity is judged against the same instant.
		Date dataActual = new Date();
		// Ends up holding the unit description of the last action shown, even when that is null;
		// only that value feeds descripcioProced below.
		String descUnitat = null;
		for (SsetbpeticioAccio accio : accions)
		{
			// Actions whose effective user is SSE-AUTOMA are left out of the response. A null
			// effective user still passes, because the literal is the receiver of equals.
			if (!"SSE-AUTOMA".equals(accio.getCodiUsuariAccEf())) 
			{
				AccioRetorn accioRetorn = retornConsultaDadesPeticio.addNewAccions();
				accioRetorn.setOrdreAccio(accio.getOrdreAccio());
				accioRetorn.setCodiAccioSolicitada(accio.getCodiAccioSollicitada());
				descUnitat = accio.getDescUnitat();
				if (accio.getCodiColectiu() != null) {
					accioRetorn.setCodiColectiu(accio.getCodiColectiu());
					accioRetorn.setDescCarrecAccioEfectuada(accio.getDescColectiu());
				}
				if (accio.getCodiUnitat() != null) {
					accioRetorn.setIdUnitat(accio.getCodiUnitat());
					accioRetorn.setDescUnitatAccioEfectuada(accio.getDescUnitat());
				}
				if (accio.getCodiUsuari() != null) {
					accioRetorn.setCodiUsuari(accio.getCodiUsuari());
				}
				if (accio.getDniUsuari() != null) {
					accioRetorn.setDniUsuari(accio.getDniUsuari());
				}
				
				// The fields for the performed action are filled only once it has been performed,
				// which is marked by a non-null effective action code.
				if (accio.getCodiAccioEfectuada() != null) {
					accioRetorn.setCodiAccioEfectuada(accio.getCodiAccioEfectuada());
					accioRetorn.setDescAccioEfectuada(accio.getDescAccioEfectuada());
					Calendar calAccio = Calendar.getInstance();
					calAccio.setTime(accio.getData());
					accioRetorn.setData(calAccio);
					if ("S".equals(tornaFitxers) && accio.getDocumentGenerat() != null) {
						accioRetorn.setDocumentGenerat(accio.getDocumentGenerat());
					}
					accioRetorn.setObservacions(accio.getObservacions());
					accioRetorn.setCodiUsuariAccioEfectuada(accio.getCodiUsuariAccEf());
					accioRetorn.setDniUsuariAccioEfectuada(accio.getDniUsuariAccEf());
					accioRetorn.setNomUsuariAccioEfectuada(accio.getNomUsuariAccEf());
					if (accio.getDataFiVigenciaSignatura() != null) {
						Calendar calVigencia = Calendar.getInstance();
						calVigencia.setTime(accio.getDataFiVigenciaSignatura());
						accioRetorn.setDataFiValidesa(calVigencia);
						if ("S".equals(tornaTiquet) && accio.getTicketSignatura() != null) {
							accioRetorn.setTiquetSignatura(accio.getTicketSignatura());
						}
						
						// The signature is invalid only when its expiry lies strictly before now;
						// an expiry equal to or after dataActual counts as valid.
						if(accio.getDataFiVigenciaSignatura().before(dataActual)){
							accioRetorn.setValidesaSignatura(false);
						}else{
							accioRetorn.setValidesaSignatura(true);
						}
						
					}
				}
			}
		}
		
		// Builds the proceeding label from the last shown unit and the stored detail, for example
		// "Unit - ABC 12/21" for type ABC, number 12 and year 21. It is skipped when no shown
		// action contributed a unit description.
		if (descUnitat != null) {
			retornConsultaDadesPeticio.setDescripcioProced(String.format("%s - %s %d/%d", 
					descUnitat, 
					peticio.getSsetbpeticioDetall().getProcTip(),
					peticio.getSsetbpeticioDetall().getProcNum(),
					peticio.getSsetbpeticioDetall().getProcAny()));
		}
	
		return retornConsultaDadesPeticio;
	}

	/**
	 * Adds one Item per counter row, carrying its period bounds, quantity and the given XML
	 * version, plus the fixed operation code and description, execution status "0" and empty code
	 * and description. The finished document then has its namespaces stripped, so the elements are
	 * returned unqualified.
	 */
	public static I010A002ESTADISTIQUESRESPONSEDocument comptadorsSignatures2XMLBean(List<SortidaMonitoritzacio> comptadors, String versioXmlMonitoritzacio){
		I010A002ESTADISTIQUESRESPONSEDocument retDoc = I010A002ESTADISTIQUESRESPONSEDocument.Factory.newInstance();
		I010A002ESTADISTIQUESRESPONSEDocument.I010A002ESTADISTIQUESRESPONSE retorn = retDoc.addNewI010A002ESTADISTIQUESRESPONSE();
		
		for (SortidaMonitoritzacio registre : comptadors) {
			Item periode = retorn.addNewItem();
			periode.setPMMVPERINI(registre.getDataIniciPeriode());
			periode.setPMMVPERFI(registre.getDataFiPeriode());
			periode.setPMMVCOM(registre.getQuantitat());
			periode.setPMMVVER(versioXmlMonitoritzacio);
			periode.setPMMVOP(CODI_OPERACIO);
			periode.setPMMVNOMOP(DESC_OPERACIO);
			periode.setPESTEXE("0");
			periode.setPCODEXE("");
			periode.setPDESCOD("");
		}
		
		removeNamespaces(retDoc);
		
		return retDoc;
	}

    /**
     * Walks every token of the document. Namespace declarations are deleted, and each element
     * start and attribute is renamed to its bare local name. The result is a namespace-free tree,
     * and the cursor is released when the walk finishes.
     */
    public static void removeNamespaces(XmlObject root) {
        XmlCursor cursor = root.newCursor();
        // Steps past the document's first token before the loop, so only tokens inside the
        // document are examined.
        cursor.toNextToken();
        while (cursor.hasNextToken()) {
            if (cursor.isNamespace()) {
                // removeXml already leaves the cursor on the following token, so the loop
                // continues without advancing, which would otherwise skip a token.
                cursor.removeXml();
                continue;
            }
            if (cursor.isStart() || cursor.isAttr()) {
                cursor.setName(obteQname(cursor));
            }
            cursor.toNextToken();
        }
        cursor.dispose();
    }
    
    /**
     * Builds a QName from the local part alone, so the new name has an empty namespace URI and no
     * prefix.
     */
    private static QName obteQname(XmlCursor cursor) {
        String localPart = cursor.getName().getLocalPart();
        return new QName(localPart);
    }

}
