/*
 * Evaluates the target expression and passes the result to the subclass's evaluateHash only when
 * it is a TemplateHashModel. Otherwise it throws NonExtendedHashException, built from the target,
 * the value and the environment.
 */
package unnamed;

import freemarker.core.Environment;
import freemarker.core.InvalidReferenceException;
import freemarker.core.NonExtendedHashException;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModelException;

public abstract class ExtendedHashExpression extends BuiltinExpression {

    public abstract Item evaluateHash(TemplateHashModel hash, Environment env) throws TemplateModelException, InvalidReferenceException;

    @Override
    public Item evaluate(Environment env) throws TemplateException {
        Item model = this.target.eval(env);
        if (model instanceof TemplateHashModel) {
            return evaluateHash((TemplateHashModel) model, env);
        }
        throw new NonExtendedHashException(this.target, model, env);
    }

    public InvalidReferenceException createNullPropertyError(String key, Item model, Environment env) {
        // When env.O() is true, the shared FAST_INSTANCE is returned and no message is built.
        // Otherwise the message names the model's class and the key, and blames the target
        // expression.
        if (env.O()) {
            return InvalidReferenceException.FAST_INSTANCE;
        }
        MessageBuilder description = new MessageBuilder(new Object[]{"The exteneded hash (of class ", model.getClass().getName(), ") has returned null for its \"", key, "\" property. This is maybe a bug. The extended hash was returned by this expression:"});
        description.blame(this.target);
        return new InvalidReferenceException(description, env, this);
    }
}
