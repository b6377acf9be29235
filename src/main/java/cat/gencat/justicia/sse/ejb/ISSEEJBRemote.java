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

import javax.ejb.Remote;

/**
 *	SSE EJB Interface
 */
@Remote
public interface ISSEEJBRemote {

        //TEST
        String test();
                
	//Alta de peticions de signatura individuals
        RetornAltaPeticioSignatura altaPeticioSignatura(PeticioAltaPeticioSignatura altaPeticioSignatura);
        //Alta de peticions de signatura en lot
        RetornAltaLotSignatura altaLotSignatura(PeticioAltaLotSignatura altaLotSignatura);
        //Consulta les peticions de signatura disponibles
        RetornLlistaPeticionsDisponibles consultarLlistaPeticionsDisponibles(PeticioLlistaPeticionsDisponibles llistaPeticionsDisponibles);
        //Consulta les dades de la peticio de signatura
        RetornConsultaDadesPeticio consultarDadesPeticio(PeticioConsultaDadesPeticio consultaDadesPeticio);
        //Tanca una peticio de signatura
        RetornTancarPeticio tancarPeticio(PeticioTancarPeticio tancarPeticio);
        //Cancela una peticio de signatura
        RetornCancelaPeticio cancelaPeticio(PeticioCancelaPeticio cancelaPeticio);
        //Canvia la urgencia de la peticio de signatura
        RetornModificarUrgenciaPeticio modificarUrgenciaPeticio(PeticioModificarUrgenciaPeticio modificarUrgenciaPeticio);
        //Ressegella periòdicament
        void ressegellatPeriodic();
        //Comprova les signatures de la peticio de signatura
        RetornComprovarPeticioSignada comprovarPeticioSignada(PeticioComprovarPeticioSignada peticioComprovarPeticioSignada);
        //Descarrega el document per a edició
        RetornObtenirDocumentEdicio descarregarDocument(PeticioObtenirDocumentEdicio peticioObtenirDocumentEdicio);
        //Puja el document per a edició
        RetornDesarDocumentEdicio pujarDocument(PeticioDesarDocumentEdicio peticioDesarDocumentEdicio);
        //Finalitza una petició
        RetornFinalitzarPeticio desarFinalitzarPeticioTest(PeticioFinalitzarPeticio finalitzarpeticio);
        //Monitoritza les signatures
        I010A002ESTADISTIQUESRESPONSEDocument monitoritzaSignatures(I010A002ESTADISTIQUESREQUESTDocument monitoritzaSignatures);
        //Puja un ticket de signatura
        int pujarTicketSignatura();
        
}
