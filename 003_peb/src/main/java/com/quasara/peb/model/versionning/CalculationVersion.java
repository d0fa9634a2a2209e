package com.quasara.peb.model.versionning;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * This annotation is used in pair with {@link VersionInvoker} to invoke the latest corresponding method version
 * <p>
 * You need to annotate all the methods which need to be called via {@link VersionInvoker}<br/>
 * The method can't have more than one version with the same discriminator defined on it<br/>
 * If no version could be found, {@link VersionInvoker} throws a {@link RuntimeException}; in debug mode it also throws one
 * if two corresponding versions are defined<br/> 
 * <p>
 * The {@link #discriminator()} is used as follow:
 * <ul>
 * <li> no discriminator =&gt; discriminator is {@link Discriminator#DEFAULT} any annotation without a defined discriminator will be considered as DEFAULT</li>
 * <li>default methods are called when no discriminator is given</li>
 * <li>If you want to launch a different method on the same axis just use a different discriminator</li>
 * </ul>
 * 
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface CalculationVersion {

	/**
	 * 
	 * @return The actual version
	 */
	CalculationsVersion version();

	/**
	 * This discriminator: Default DEFAULT. Eg: {@link Discriminator#INIT}, {@link Discriminator#SHOW_HIDE}: Default is
	 * the default axis
	 *
	 * @return the discriminator
	 */
	Discriminator discriminator() default Discriminator.DEFAULT;
}
