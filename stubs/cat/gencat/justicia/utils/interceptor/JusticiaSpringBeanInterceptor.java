package cat.gencat.justicia.utils.interceptor;

import javax.annotation.PostConstruct;
import javax.interceptor.InvocationContext;

import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * SUBSTITUT de l'interceptor EJB de la llibreria d'utilitats de Justicia: en crear el bean,
 * l'injecta des d'un unic context Spring compartit, fet amb applicationContext.xml.
 */
public class JusticiaSpringBeanInterceptor {

  private static ConfigurableApplicationContext context;

  private static synchronized ConfigurableApplicationContext getContext() {
    if (context == null)
      context = new ClassPathXmlApplicationContext("applicationContext.xml");
    return context;
  }

  @PostConstruct
  public void autowire(InvocationContext invocationContext) throws Exception {
    getContext().getAutowireCapableBeanFactory().autowireBean(invocationContext.getTarget());
    invocationContext.proceed();
  }
}
