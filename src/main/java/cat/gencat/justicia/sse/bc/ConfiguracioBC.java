/*
 * Reads configuration properties stored as database rows, looking each one up by its code as
 * primary key inside the transaction Spring opens around every public method.
 */
package cat.gencat.justicia.sse.bc;

import cat.gencat.justicia.sse.model.entity.Ssetbpropietat;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Propietats de configuracio guardades a la base de dades.
 */
@Component
@Transactional
public class ConfiguracioBC {

  @Autowired
  private SessionFactory sessionFactory;

  public Ssetbpropietat getPropietat(String codi) {
    // Session.get returns null when no row has this code, so callers that read the value directly
    // need the property to exist.
    return sessionFactory.getCurrentSession().get(Ssetbpropietat.class, codi);
  }
}
