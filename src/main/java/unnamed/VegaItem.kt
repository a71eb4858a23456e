package unnamed

interface VegaItem
