/*
 * Adapter for the language list with a single selection. A fixed list of nine LangItem entries
 * holds id, label and icon, and the public currentLangId is the only selection state, which the
 * owning fragment reads back when saving. A row click sets currentLangId and rebinds every row,
 * and render shows the check icon only on the row whose id matches.
 */
package ru.garnetix.migration.module.auth.lang

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.migration.common.BaseViewHolder

class LangAdapter(var currentLangId: String) : RecyclerView.Adapter<BaseViewHolder>() {

    private val langs = mutableListOf<LangItem>()

    init {
        langs.add(LangItem("ru", "RUS", R.drawable.ic_russia_round))
        langs.add(LangItem("en", "ENG", R.drawable.ic_uk_round))
        langs.add(LangItem("es", "ESP", R.drawable.ic_spain_round))
        langs.add(LangItem("de", "GER", R.drawable.ic_germany_round))
        langs.add(LangItem("pt", "PRT", R.drawable.ic_portugal_round))
        langs.add(LangItem("et", "EST", R.drawable.ic_estonia_round))
        langs.add(LangItem("uk", "UKR", R.drawable.ic_ukraine_round))
        langs.add(LangItem("tr", "TUR", R.drawable.lang_tr))
        langs.add(LangItem("hi", "HIN", R.drawable.lang_hindi))
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LangViewHolder {
        return LangViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.list_item_lang, viewGroup, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return langs.size
    }


    inner class LangViewHolder(override val containerView: View) : BaseViewHolder(containerView) {

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while a holder has no bound position, so
                // this range check keeps a late click from indexing outside langs; the list is
                // rebound either way.
                if (adapterPosition in 0 until langs.size) {
                    currentLangId = langs[adapterPosition].id
                }

                notifyDataSetChanged()
            }
        }

        override fun render(pos: Int) {
            containerView.apply {
                findViewById<TextView>(R.id.lang).text = langs[pos].lang
                findViewById<ImageView>(R.id.lang_icon).setImageResource(langs[pos].langIcon)
                // If currentLangId matches none of the ids, for example a stored value outside
                // this list, no row shows the check.
                findViewById<ImageView>(R.id.iv_check).visibility =
                    if (langs[pos].id == currentLangId) View.VISIBLE
                    else View.GONE
            }
        }
    }

}
