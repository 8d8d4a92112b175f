/*
 * Bundles the Android context with a replaceable formula cache for rendering.
 */
package app.survey

import android.content.Context
import app.session.FormulaCache

class RenderEnv(val context: Context, var formulaCache: FormulaCache)
